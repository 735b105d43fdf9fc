package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's DrawerLayout: content plus one start-side drawer child that
 * is hidden when closed and shown over the content when open. Opening and closing are immediate
 * and tell the listeners at once.
 */
public class DrawerLayout extends FrameLayout {

    private final List<c> listeners = new ArrayList<>();
    private View drawer;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        // Only a left drawer is recognised.
        if ((Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            drawer = child;
            drawer.setClickable(true);
            drawer.setVisibility(View.GONE);
        }
    }

    public void a(c listener) {
        listeners.add(listener);
    }

    /** Opens the drawer (there is only the start one). */
    public void e(int gravity) {
        // Gravity is ignored and a missing drawer does nothing, where the support class throws
        // IllegalArgumentException when no drawer has that gravity.
        if (drawer == null || g(gravity)) return;
        drawer.setVisibility(View.VISIBLE);
        for (c l : new ArrayList<>(listeners)) {
            l.a(drawer, 1f);
            l.a(drawer);
            l.a(0);
        }
    }

    /** Closes the drawer. */
    public void f(int gravity) {
        if (!g(gravity)) return;
        drawer.setVisibility(View.GONE);
        for (c l : new ArrayList<>(listeners)) {
            l.a(drawer, 0f);
            l.b(drawer);
            l.a(0);
        }
    }

    /** Whether the drawer is open. */
    public boolean g(int gravity) {
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    public interface c {
        void a(int newState);

        void a(View drawerView, float slideOffset);

        void a(View drawerView);

        void b(View drawerView);
    }
}
