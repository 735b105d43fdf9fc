package android.support.v7.widget;

import android.content.Context;

/** Stand-in for the support library's GridLayoutManager: rows of spanCount equal columns. */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        spans = spanCount;
    }
}
