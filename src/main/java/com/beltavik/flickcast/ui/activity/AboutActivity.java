/*
 * Shows the about screen, whose content comes entirely from the activity_about layout; no state or
 * input is read.
 */
package com.beltavik.flickcast.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.beltavik.flickcast.R;

/**
 * The app's name and the libraries it uses.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
