package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;

/** Stand-in for a dialog library: a plain Dialog showing a custom layout. */
public class MaterialDialog extends Dialog {

    private MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private boolean wrapInScroll;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder customView(int layoutRes, boolean wrapInScroll) {
            this.layoutRes = layoutRes;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        /** Builds the dialog, shows it and returns it. */
        public MaterialDialog c() {
            MaterialDialog dialog = new MaterialDialog(context);
            // The library wraps the custom view in its own styled dialog layout; this stub shows
            // the bare layout in an untitled Dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            if (wrapInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(view);
                view = scroll;
            }
            dialog.setContentView(view);
            dialog.show();
            return dialog;
        }
    }
}
