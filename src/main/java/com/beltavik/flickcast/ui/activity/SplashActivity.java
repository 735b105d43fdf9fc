/*
 * Routes the launcher to IntroActivity or MainActivity according to FirstLaunchPrefs, then
 * finishes so it never stays on the back stack; it also offers a static helper that opens the
 * app's system settings page.
 */
package com.beltavik.flickcast.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.beltavik.flickcast.data.FirstLaunchPrefs;

/**
 * The launcher: the intro on the first launch, the main screen after it.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Opens this app's page in the system settings, where refused permissions can be granted.
     */
    public static void openAppSettings(Context context) {
        // The package URI names this app's own package, so the details page for this app opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The context may not be an activity, and starting an activity from a non-activity context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new FirstLaunchPrefs(this).isFirstTimeLaunch())
            startActivity(new Intent(this, IntroActivity.class));
        else
            startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
