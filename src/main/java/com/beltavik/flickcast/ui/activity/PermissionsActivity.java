/*
 * Requests read and write storage access as soon as it is created and waits for the answer. When
 * every requested permission is granted it restarts MainActivity in a fresh task and closes;
 * otherwise it builds a plain layout in code with the refusal text and a button that hands off to
 * SplashActivity.openAppSettings.
 */
package com.beltavik.flickcast.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavik.flickcast.R;

/**
 * Asks for the storage permissions. Granted, MainActivity opens afresh so the lists load; refused,
 * the screen says why and offers the app's settings page.
 */
public class PermissionsActivity extends AppCompatActivity {

    /**
     * Tags the request so the result callback can tell it apart; any other code goes to the
     * superclass.
     */
    private static final int STORAGE_REQUEST = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != STORAGE_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as when the request is interrupted, counts as refused; otherwise
        // every entry must be granted, so {0, 0} passes and {0, -1} does not.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Padding is in raw pixels.
            layout.setPadding(48, 48, 48, 48);
            TextView reason = new TextView(this);
            reason.setText(R.string.storage_refused);
            Button settings = new Button(this);
            settings.setText(R.string.open_settings);
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashActivity.openAppSettings(PermissionsActivity.this);
                }
            });
            layout.addView(reason);
            layout.addView(settings);
            setContentView(layout);
        }
    }
}
