package android.support.v4.content;

import android.content.Context;

/** Stand-in for the support library's ContextCompat. */
public class ContextCompat {

    /** A colour resource. */
    public static int c(Context context, int colorRes) {
        // Needs API 23; the support method also works below it.
        return context.getColor(colorRes);
    }
}
