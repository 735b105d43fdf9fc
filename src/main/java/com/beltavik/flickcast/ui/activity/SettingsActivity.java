/*
 * Loads the preference screen from the preferences XML and listens to the theme entry, copying
 * each new value into MainActivity's static selectedTheme and then applying it.
 */
package com.beltavik.flickcast.ui.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.beltavik.flickcast.R;

/**
 * The preferences the app reads, in the default preferences file. A new theme is applied at once
 * and reaches the activities created after it.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("selected_theme").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The field is set before applyTheme runs; returning true lets the preference
                // store the new value.
                MainActivity.selectedTheme = (String) newValue;
                MainActivity.applyTheme();
                return true;
            }
        });
    }
}
