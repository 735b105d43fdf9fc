/*
 * Shows each bucket's name in a list row. b() inflates bucket_list_row into a BucketHolder,
 * a(holder, position) sets that holder's title from the bucket at the position, and a() reports
 * the list size as the count.
 */
package com.beltavik.flickcast.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavik.flickcast.R;
import com.beltavik.flickcast.model.Bucket;

import java.util.List;

public class BucketAdapter extends RecyclerView.a_2 {

    private List<Bucket> buckets;
    private LayoutInflater inflater;
    private Context context;

    public BucketAdapter(List<Bucket> buckets, Context context) {
        this.buckets = buckets;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int a() {
        return buckets.size();
    }

    public BucketHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bucket_list_row, parent, false);
        return new BucketHolder(v);
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        // The cast holds because b() only ever creates BucketHolder instances.
        bindHolder((BucketHolder) holder, position);
    }

    public void bindHolder(BucketHolder holder, int position) {
        // position must be below the size a() returns, or get throws.
        final Bucket bucket = buckets.get(position);
        holder.title.setText(bucket.getName());
    }

    class BucketHolder extends RecyclerView.w {
        public TextView title;

        BucketHolder(View view) {
            super(view);
            // The row layout must contain a TextView with id title.
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    @Override
    public RecyclerView.w b(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
