/*
 * Stores one first-launch flag in the private "first-launch" preferences, using a single editor
 * made in the constructor and reused by every write.
 */
package com.beltavik.flickcast.data;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLaunchPrefs {
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private int mode = Context.MODE_PRIVATE;

    public FirstLaunchPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("first-launch", mode);
        editor = prefs.edit();
    }

    public void setFirstTimeLaunch(boolean val) {
        editor.putBoolean("IsFirstTimeLaunch", val);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // An unset flag reads as true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is called.
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }
}
