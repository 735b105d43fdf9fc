/*
 * Shows the movie list passed in its arguments under "all_videos" as either a grid or a list, and
 * stores the choice in GridLayoutPrefs. The view-building a(...) creates both layout managers up
 * front, and 200 ms later toggleLayout applies the stored choice. showGrid, showList and
 * updateMenuItems keep the preference, the active layout manager and the visible menu item in
 * step. A swipe to refresh reloads all videos from VideoRepository, and a tap opens
 * InternalVideoPlayerActivity with the tapped movie.
 */
package com.beltavik.flickcast.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.beltavik.flickcast.R;
import com.beltavik.flickcast.ui.VideoAdapter;
import com.beltavik.flickcast.data.GridLayoutPrefs;
import com.beltavik.flickcast.data.VideoRepository;
import com.beltavik.flickcast.model.Movie;
import com.beltavik.flickcast.ui.activity.InternalVideoPlayerActivity;
import com.beltavik.flickcast.ui.activity.MainActivity;

import java.io.Serializable;
import java.util.List;

public class AllVideosFragment extends Fragment {

    /**
     * Static, so every instance shares it, and it is reset each time a view is built.
     */
    private static int spanCount;
    private Context context;
    private List<Movie> movies;
    private VideoAdapter movieAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private b.a.a.a.a_2 wrappedAdapter;
    private View rootView;
    private RecyclerView recyclerView;
    private MenuItem gridMenuItem;
    private MenuItem listMenuItem;
    private SwipeRefreshLayout refreshLayout;
    private GridLayoutPrefs layoutPrefs;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_videos, container, false);
        n().setTitle("All videos");

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.main);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.b_2() {
            @Override
            public void a() {
                reloadMovies();
            }
        });

        if (o().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }

        context = m();
        layoutPrefs = new GridLayoutPrefs(context);
        rootView.findViewById(R.id.no_video_text).setVisibility(View.GONE);

        // The empty message is hidden first and shown only when the argument list is missing or
        // empty.
        if (movies == null || movies.size() == 0)
            rootView.findViewById(R.id.no_video_text).setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.movie_list);

        linearLayoutManager = new LinearLayoutManager(context);
        gridLayoutManager = new GridLayoutManager(context, spanCount);

        movieAdapter = new VideoAdapter(movies, context);

        recyclerView.setItemAnimator(new b.a.a.b.b_2());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // With no movie list no adapter is attached here, and wrappedAdapter stays null until
        // reloadMovies builds one.
        if (movies != null) {
            wrappedAdapter = new b.a.a.a.a_2(movieAdapter);
            recyclerView.setAdapter(wrappedAdapter);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleLayout();
            }
        }, 200);

        recyclerView.a(new MainActivity.RecyclerItemClickListener(context, recyclerView, new MainActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The movies field is read at tap time, so after a refresh the position indexes
                // the reloaded list.
                Movie movie = movies.get(position);
                Intent intent = new Intent(context, InternalVideoPlayerActivity.class);
                // Movie is both Parcelable and Serializable, so the cast is needed to choose the
                // Serializable putExtra overload.
                intent.putExtra("movie", (Serializable) movie);
                a(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return rootView;
    }

    /**
     * Records grid as the preference, then reattaches wrappedAdapter under the grid manager and
     * refreshes the menu from the stored value.
     */
    private void showGrid(GridLayoutManager layoutManager) {
        layoutPrefs.setGridLayoutDisable(false);
        layoutManager.b(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        updateMenuItems(layoutPrefs.getGridLayoutDisable());
    }

    private void showList(LinearLayoutManager layoutManager) {
        layoutPrefs.setGridLayoutDisable(true);
        layoutManager.b(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        updateMenuItems(layoutPrefs.getGridLayoutDisable());
    }

    /**
     * Shows only the item that switches away from the current layout: in list mode the grid switch
     * is visible and the list switch hidden, and the reverse in grid mode.
     */
    private void updateMenuItems(Boolean isList) {
        listMenuItem.setVisible(!isList);
        gridMenuItem.setVisible(isList);
    }

    /**
     * Replaces movies and both adapters at once but attaches them only after 2000 ms, when the
     * refresh spinner also stops; until then the old adapter stays on screen.
     */
    private void reloadMovies() {
        refreshLayout.setRefreshing(true);
        movies = VideoRepository.listAllVideos(m());
        movieAdapter = new VideoAdapter(movies, context);
        wrappedAdapter = new b.a.a.a.a_2(movieAdapter);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                movieAdapter.e();
                refreshLayout.setRefreshing(false);
                wrappedAdapter.e();
                recyclerView.setAdapter(wrappedAdapter);
            }
        }, 2000);
    }

    /**
     * Reapplies the stored preference rather than flipping it: grid when grid is not disabled,
     * list otherwise.
     */
    public void toggleLayout() {
        if (!layoutPrefs.getGridLayoutDisable()) {
            showGrid(gridLayoutManager);
            layoutPrefs.setGridLayoutDisable(false);
        } else {
            showList(linearLayoutManager);
            layoutPrefs.setGridLayoutDisable(true);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        e(true);
        d(true);
        Bundle arguments = k();
        // The view-building method reads movies, so whoever creates the fragment must set this
        // Bundle key; if the key is missing, movies is null.
        movies = arguments.getParcelableArrayList("all_videos");
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        inflater.inflate(R.menu.all_video_menu, menu);
        listMenuItem = menu.findItem(R.id.action_listSwitch);
        gridMenuItem = menu.findItem(R.id.action_gridSwitch);
        updateMenuItems(layoutPrefs.getGridLayoutDisable());
    }

    /**
     * Returns true for the two layout-switch items and passes anything else to super.
     */
    @Override
    public boolean a(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_listSwitch) {
            showList(linearLayoutManager);
        } else if (itemId == R.id.action_gridSwitch) {
            showGrid(gridLayoutManager);
        } else {
            return super.a(item);
        }
        return true;
    }
}
