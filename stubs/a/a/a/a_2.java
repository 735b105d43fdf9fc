package a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for a rate-the-app prompt: counts launches and days in SharedPreferences and asks with
 * an AlertDialog once the counts are met.
 */
public class a_2 {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static a_2 instance;

    private final Context app;
    private final SharedPreferences prefs;
    private int installDays = 10, launchTimes = 10, remindDays = 1;
    private boolean laterButton = true, debug;
    private e listener;

    private a_2(Context app) {
        this.app = app;
        prefs = app.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    /** The instance bound to the context's application. */
    public static a_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app)
            instance = new a_2(app);
        return instance;
    }

    public a_2 b(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public a_2 a(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public a_2 c(int remindDays) {
        this.remindDays = remindDays;
        return this;
    }

    public a_2 a(boolean showLaterButton) {
        laterButton = showLaterButton;
        return this;
    }

    public a_2 b(boolean debug) {
        this.debug = debug;
        return this;
    }

    public a_2 a(e listener) {
        this.listener = listener;
        return this;
    }

    /** Counts this launch; the first call also stores the install time. */
    public void a() {
        SharedPreferences.Editor edit = prefs.edit();
        if (!prefs.contains("install"))
            edit.putLong("install", System.currentTimeMillis());
        edit.putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    /** Shows the prompt when it is due; returns whether it was shown. */
    public static boolean a(final Activity activity) {
        final a_2 r = a((Context) activity);
        final SharedPreferences p = r.prefs;
        long now = System.currentTimeMillis();
        if (!r.debug && (p.getBoolean("done", false) || p.getInt("launches", 0) < r.launchTimes
                || now < p.getLong("install", now) + r.installDays * DAY
                || now < p.getLong("later", 0) + r.remindDays * DAY))
            return false;
        DialogInterface.OnClickListener click = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                p.edit().putLong("later", System.currentTimeMillis()).apply();
            } else {
                p.edit().putBoolean("done", true).apply();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    String pkg = activity.getPackageName();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + pkg)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                    }
                }
            }
            if (r.listener != null)
                r.listener.a(which);
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", click)
                .setNegativeButton("No, thanks", click);
        if (r.laterButton)
            builder.setNeutralButton("Later", click);
        builder.show();
        return true;
    }
}
