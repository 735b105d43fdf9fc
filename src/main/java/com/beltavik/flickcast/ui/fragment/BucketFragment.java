/*
 * Shows video buckets as a horizontal strip, with the videos of the selected bucket in a grid
 * below. Once storage permissions are granted, a(Bundle) loads every bucket and its video list
 * from VideoRepository into moviesByBucket. The view-building method then shows the first bucket,
 * and tapping a bucket swaps the grid's adapter through showBucket. Tapping a video opens
 * InternalVideoPlayerActivity with that movie.
 */
package com.beltavik.flickcast.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltavik.flickcast.R;
import com.beltavik.flickcast.ui.BucketAdapter;
import com.beltavik.flickcast.ui.VideoListAdapter;
import com.beltavik.flickcast.data.VideoRepository;
import com.beltavik.flickcast.model.Bucket;
import com.beltavik.flickcast.model.Movie;
import com.beltavik.flickcast.ui.activity.InternalVideoPlayerActivity;
import com.beltavik.flickcast.ui.activity.MainActivity;
import com.beltavik.flickcast.ui.activity.PermissionsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BucketFragment extends Fragment {

    private int spanCount;
    private Context context;

    private View rootView;
    private RecyclerView bucketList;
    private RecyclerView videoList;

    private List<Bucket> buckets = new ArrayList<>();
    private List<Movie> movies;
    /**
     * The keys are the Bucket objects from buckets itself. Bucket has no equals or hashCode, so
     * lookups must use those same instances, as showBucket does.
     */
    private HashMap<Bucket, List<Movie>> moviesByBucket;

    private b.a.a.a.a_2 wrappedAdapter;
    private VideoListAdapter movieAdapter;
    private BucketAdapter bucketAdapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bucket, container, false);
        context = m();
        if (o().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }

        bucketList = (RecyclerView) rootView.findViewById(R.id.bucket_list);
        bucketList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // The adapter gets whatever list buckets refers to at this moment, so loading must replace
        // buckets before the view is built.
        bucketAdapter = new BucketAdapter(buckets, context);
        bucketList.setNestedScrollingEnabled(false);
        bucketList.setHasFixedSize(true);
        bucketList.setAdapter(bucketAdapter);

        bucketList.a(new MainActivity.RecyclerItemClickListener(context, bucketList, new MainActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showBucket(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        videoList = (RecyclerView) rootView.findViewById(R.id.video_list);
        videoList.setItemAnimator(new b.a.a.b.b_2());
        videoList.setHasFixedSize(true);
        videoList.setLayoutManager(new GridLayoutManager(context, spanCount));
        videoList.setNestedScrollingEnabled(false);

        // Preselects the first bucket; with no buckets, as when permissions are missing, the grid
        // gets no adapter.
        if (buckets.size()!=0)
        showBucket(0);

        videoList.a(new MainActivity.RecyclerItemClickListener(context, videoList, new MainActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // movies is null until a bucket has been shown.
                if (movies != null) {
                    Movie movie = movies.get(position);
                    Intent intent = new Intent(context, InternalVideoPlayerActivity.class);
                    intent.putExtra("movie", (Serializable) movie);
                    a(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        return rootView;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
        // On API level M and later, storage access is granted at runtime. If either read or write
        // is denied, PermissionsActivity is launched and nothing is loaded, which leaves buckets
        // empty and moviesByBucket null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (n().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED || n().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                Intent intent = new Intent(n(), PermissionsActivity.class);
                a(intent);
            } else loadBuckets();
        } else loadBuckets();
    }

    private void loadBuckets() {
        buckets = VideoRepository.listBuckets(n());
        moviesByBucket = new HashMap<>();

        // Every bucket's videos are queried up front, so switching buckets later needs no further
        // query.
        for (Bucket bucket : buckets) {
            List<Movie> list = VideoRepository.listVideos(n(), bucket);
            moviesByBucket.put(bucket, list);
        }
    }

    private void showBucket(int position) {

        movies = moviesByBucket.get(buckets.get(position));
        // A new VideoListAdapter and a new wrappedAdapter are built for each selection instead of
        // updating the existing ones.
        movieAdapter = new VideoListAdapter(movies, context);

        wrappedAdapter = new b.a.a.a.a_2(movieAdapter);
        videoList.setAdapter(wrappedAdapter);
        movieAdapter.e();

        // The no_video view is hidden on every selection, even when the bucket's list is empty.
        rootView.findViewById(R.id.no_video).setVisibility(View.GONE);
    }

}
