package android.support.v7.app;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Stand-in for the support library's AppCompatDelegate: keeps the default night mode, which
 * AppCompatActivity applies to each activity created after it is set.
 */
public class AppCompatDelegate {
    private static int nightMode = 0;

    /** 0 follows the system, 1 is day, 2 is night. */
    public static void d(int mode) {
        // Mode 0 follows the system here; the support class's 0 is MODE_NIGHT_AUTO, by time of
        // day.
        nightMode = mode;
    }

    /** Sets the night bits of the given configuration; answers whether they changed. */
    static boolean applyNightMode(Configuration config) {
        int night = nightMode == 2 ? Configuration.UI_MODE_NIGHT_YES
                : nightMode == 1 ? Configuration.UI_MODE_NIGHT_NO
                : Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
        boolean changed = uiMode != config.uiMode;
        config.uiMode = uiMode;
        return changed;
    }
}
