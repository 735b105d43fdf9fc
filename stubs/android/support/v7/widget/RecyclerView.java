package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView: creates and binds a view for every item of the
 * adapter and lays them out in a scrolling list, row or grid as the layout manager says.
 */
public class RecyclerView extends FrameLayout {

    private final List<View> items = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final Runnable rebuilder = this::rebuild;
    private OnItemTouchListener activeListener;
    private a_2 adapter;
    private LayoutManager layout;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(a_2 adapter) {
        if (this.adapter != null) this.adapter.observers.remove(rebuilder);
        this.adapter = adapter;
        if (adapter != null) adapter.observers.add(rebuilder);
        rebuild();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) this.layout.owner = null;
        this.layout = layout;
        // The support class throws IllegalArgumentException when the manager is already attached
        // to another RecyclerView; here it simply moves over.
        if (layout != null) layout.owner = this;
        rebuild();
    }

    /** Items appear without change animations, so the animator is only accepted. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** A size hint only: every rebuild measures anew. */
    public void setHasFixedSize(boolean fixed) {
    }

    public void a(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** The item view under (x, y) in this view's coordinates, or null. */
    public View a(float x, float y) {
        for (View item : items) {
            float left = 0, top = 0;
            for (View v = item; v != this; v = (View) v.getParent()) {
                left += v.getLeft() - ((View) v.getParent()).getScrollX();
                top += v.getTop() - ((View) v.getParent()).getScrollY();
            }
            if (x >= left && x < left + item.getWidth() && y >= top && y < top + item.getHeight()) {
                return item;
            }
        }
        return null;
    }

    public int f(View child) {
        return items.indexOf(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) activeListener = null;
        if (activeListener != null) {
            activeListener.b(this, e);
            return true;
        }
        for (OnItemTouchListener l : new ArrayList<>(touchListeners)) {
            if (l.a(this, e)) {
                activeListener = l;
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        super.dispatchTouchEvent(e);
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener l : touchListeners) l.onRequestDisallowInterceptTouchEvent(disallow);
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(direction);
    }

    /** Drops all item views and creates, binds and lays out one per adapter item. */
    void rebuild() {
        // Every change drops and recreates all views and the scroller, so the scroll position
        // returns to the start, which the support class keeps.
        removeAllViews();
        items.clear();
        if (adapter == null || layout == null) return;
        Context context = getContext();
        boolean horizontal = layout.orientation == LinearLayoutManager.HORIZONTAL;
        FrameLayout scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(list);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout row = null;
        for (int i = 0; i < adapter.a(); i++) {
            // Each item gets a new holder of view type 0; the support class asks getItemViewType
            // and reuses holders.
            w holder = adapter.b(this, 0);
            adapter.a(holder, i);
            View item = holder.itemView;
            if (layout.spans > 1) {
                if (i % layout.spans == 0) {
                    row = new LinearLayout(context);
                    row.setWeightSum(layout.spans);
                    list.addView(row, new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                list.addView(item);
            }
            items.add(item);
        }
    }

    /** The adapter: item count, holder creation and binding; e() tells the lists showing it. */
    public abstract static class a_2 {
        final List<Runnable> observers = new ArrayList<>();

        public abstract int a();

        public abstract w b(ViewGroup parent, int viewType);

        public abstract void a(w holder, int position);

        /**
         * Observers run at once, so lists rebuild synchronously, where the support
         * notifyDataSetChanged only schedules a new layout.
         */
        public final void e() {
            for (Runnable r : new ArrayList<>(observers)) r.run();
        }

        /** Lets a wrapping adapter hear of this adapter's changes. */
        public void addObserver(Runnable observer) {
            observers.add(observer);
        }
    }

    public static class w {
        public final View itemView;

        public w(View itemView) {
            this.itemView = itemView;
        }
    }

    public interface OnItemTouchListener {
        boolean a(RecyclerView rv, MotionEvent e);

        void b(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public abstract static class LayoutManager {
        int orientation = LinearLayoutManager.VERTICAL;
        int spans = 1;
        RecyclerView owner;
    }

    public abstract static class ItemAnimator {
    }
}
