/*
 * Shows videos in movie_list_row rows only, ignoring the grid preference. It fills each holder
 * with the title, duration, size and thumbnail of the video at its position; a() gives the count
 * and b() makes holders.
 */
package com.beltavik.flickcast.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.c_2;
import com.a.a.g.d;
import com.beltavik.flickcast.R;
import com.beltavik.flickcast.model.Movie;

import java.util.List;

public class VideoListAdapter extends RecyclerView.a_2 {

    private List<Movie> videos;
    private Context context;

    public VideoListAdapter(List<Movie> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int a() {
        return videos.size();
    }

    public ListVideoHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_list_row, parent, false);


        return new ListVideoHolder(v);
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        // The cast holds because b() only creates ListVideoHolder instances.
        bindHolder((ListVideoHolder) holder, position);
    }

    public void bindHolder(ListVideoHolder holder, int position) {
        // position must be below videos.size(), which is the count a() reports.
        final Movie video = videos.get(position);
        holder.title.setText(video.getTitle());
        holder.duration.setText(video.getDuration());

        // Same chain as VideoAdapter's thumbnail load, except that the d object is applied before
        // 0.1f instead of after.
        c_2.b(context)
                .a(video.getThumbnail())
                .a(new d().a(R.drawable.ic_theaters_grey_400_36dp))
                .a(0.1f)
                .a(holder.thumbnail);
        holder.size.setText(video.getSize());
    }

    class ListVideoHolder extends RecyclerView.w {
        public TextView title;
        public TextView duration;
        ImageView thumbnail;
        public TextView size;

        /**
         * movie_list_row must hold views with ids title, duration, thumbnail and size; a missing
         * id leaves that field null.
         */
        ListVideoHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            duration = (TextView) view.findViewById(R.id.duration);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            size = (TextView) view.findViewById(R.id.size);
        }
    }

    @Override
    public RecyclerView.w b(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
