package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the support library's SwipeRefreshLayout: a downward drag from the top of its
 * content past a threshold shows a progress indicator and calls the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {

    private b_2 listener;
    private ProgressBar indicator;
    private float startY;
    private boolean armed;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(b_2 listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (indicator == null) {
            indicator = new ProgressBar(getContext());
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startY = e.getY();
            armed = (indicator == null || indicator.getVisibility() != View.VISIBLE)
                    && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
        } else if (armed && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
                && e.getY() - startY > 64 * getResources().getDisplayMetrics().density) {
            // A move past the threshold starts the refresh at once, while the support class waits
            // for the finger to lift before refreshing.
            armed = false;
            setRefreshing(true);
            if (listener != null) listener.a();
        }
        return super.dispatchTouchEvent(e) || armed;
    }

    public interface b_2 {
        void a();
    }
}
