/*
 * Reads and writes one flag in the private "grid_layout" preferences, fetching the preferences
 * object again on each call rather than once in the constructor.
 */
package com.beltavik.flickcast.data;

import android.content.Context;
import android.content.SharedPreferences;

public class GridLayoutPrefs {
    Context context;
    SharedPreferences prefs;

    public GridLayoutPrefs(Context context) {
        this.context = context;
    }

    public Boolean getGridLayoutDisable() {

        prefs = this.context.getSharedPreferences("grid_layout", Context.MODE_PRIVATE);
        // With nothing stored the flag is true, so the grid layout counts as disabled by default.
        return prefs.getBoolean("grid_layout_disable", true);

    }

    public void setGridLayoutDisable(Boolean bool){

        prefs = this.context.getSharedPreferences("grid_layout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("grid_layout_disable", bool);
        editor.apply();

    }
}
