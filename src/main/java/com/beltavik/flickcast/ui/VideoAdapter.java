/*
 * Shows videos as cards or rows, picking the layout from GridLayoutPrefs each time a holder is
 * made. It fills each holder with the title, duration, size and thumbnail of the video at its
 * position.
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
import com.beltavik.flickcast.data.GridLayoutPrefs;
import com.beltavik.flickcast.model.Movie;

import java.util.List;

public class VideoAdapter extends RecyclerView.a_2 {

    private List<Movie> videos;
    private Context context;
    private GridLayoutPrefs prefs;

    public VideoAdapter(List<Movie> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int a() {
        return videos.size();
    }

    public VideoHolder createHolder(ViewGroup parent, int viewType) {
        // The preference is read each time a holder is created, so holders already made keep their
        // layout after the setting changes until new ones are built.
        prefs = new GridLayoutPrefs(context);
        View v = null;
        // True, which is also the default when unset, inflates alt_movie_card; false inflates
        // movie_list_row.
        if (prefs.getGridLayoutDisable()) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.alt_movie_card, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.movie_list_row, parent, false);
        }

        return new VideoHolder(v);
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        bindHolder((VideoHolder) holder, position);
    }

    public void bindHolder(VideoHolder holder, int position) {
        final Movie video = videos.get(position);
        holder.title.setText(video.getTitle());
        holder.duration.setText(video.getDuration());

        // Passes the video's file path to the c_2 chain, together with 0.1f and a d object built
        // via a(...) with the theaters drawable, ending at the thumbnail view.
        c_2.b(context)
                .a(video.getThumbnail())
                .a(0.1f)
                .a(new d().a(R.drawable.ic_theaters_grey_400_36dp))
                .a(holder.thumbnail);
        holder.size.setText(video.getSize());
    }

    class VideoHolder extends RecyclerView.w {
        public TextView title;
        public TextView duration;
        ImageView thumbnail;
        public TextView size;

        /**
         * Both layouts must contain views with ids title, duration, thumbnail and size, since each
         * is looked up the same way.
         */
        VideoHolder(View view) {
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
