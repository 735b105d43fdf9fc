package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the design library's Snackbar: a bar with a message and an optional action button
 * at the bottom of the content, removed after its duration (never for LENGTH_INDEFINITE).
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final Button action;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(0xFF323232);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setElevation(pad / 2f); // 6dp: above raised buttons such as the FAB
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(parent.getContext());
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    /** Shows in the window's content view, or else the nearest FrameLayout above view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        View content = view.getRootView().findViewById(android.R.id.content);
        View v = view;
        // Stops at the first FrameLayout going up; the library prefers a CoordinatorLayout, then
        // the content view.
        while (v.getParent() instanceof View && v != content && !(v instanceof FrameLayout)) {
            v = (View) v.getParent();
        }
        if (!(v.getParent() instanceof View) && content != null) v = content;
        if (!(v instanceof ViewGroup)) throw new IllegalArgumentException("No suitable parent found");
        return new Snackbar((ViewGroup) v, text, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        // Shown even for empty text or a null listener, which the library hides.
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    /** Sets the action's text colour. */
    public Snackbar e(int color) {
        action.setTextColor(color);
        return this;
    }

    /** The bar's view. */
    public View a() {
        return bar;
    }

    /** Shows the bar. */
    public void b() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) {
            // Any timed duration lasts 2750 ms here; the library's LENGTH_SHORT lasts 1500 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 2750);
        }
    }

    private void dismiss() {
        parent.removeView(bar);
    }
}
