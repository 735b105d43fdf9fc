package android.support.v7.widget;

import android.content.Context;

/** Stand-in for the support library's LinearLayoutManager: a vertical list or a horizontal row. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Reversed order is not supported; the caller passes false. */
    public LinearLayoutManager(Context context, int orientation, boolean reverse) {
        this.orientation = orientation;
    }

    public void b(int orientation) {
        if (this.orientation == orientation) return;
        // Any value is accepted; the support class rejects all but HORIZONTAL and VERTICAL.
        this.orientation = orientation;
        if (owner != null) owner.rebuild();
    }
}
