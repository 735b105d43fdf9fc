/*
 * Shows a four-slide introduction. When the overridden c() is called, it opens MainActivity,
 * records through FirstLaunchPrefs that the first launch is over, and closes itself.
 */
package com.beltavik.flickcast.ui.activity;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.beltavik.flickcast.R;
import com.beltavik.flickcast.data.FirstLaunchPrefs;

public class IntroActivity extends MaterialIntroActivity {

    FirstLaunchPrefs firstRunManager;

    /**
     * The steps run in this order: the superclass step, starting MainActivity, clearing the
     * first-launch flag, then finish. The flag is cleared on every pass through here, including
     * when the intro is reopened from the help item in MainActivity.
     */
    @Override
    public void c() {
        super.c();
        startActivity(new Intent(this, MainActivity.class));
        firstRunManager.setFirstTimeLaunch(false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the status bar is made transparent and the content is laid out
        // behind it with stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The result defaults to RESULT_CANCELED with an empty intent, and nothing in this class
        // replaces it.
        setResult(RESULT_CANCELED, new Intent());
        firstRunManager = new FirstLaunchPrefs(this);

        // Each slide is built from its own numbered color, drawable, title and text resources,
        // plus the shared sliderButtonColor.
        a(new SlideFragmentBuilder().a(R.color.slider_1)
                .b(R.color.sliderButtonColor)
                .c(R.drawable.slider_1)
                .a(getResources().getString(R.string.slider_title_1))
                .b(getResources().getString(R.string.slider_text_1)).a());

        a(new SlideFragmentBuilder().a(R.color.slider_2)
                .b(R.color.sliderButtonColor)
                .c(R.drawable.slider_2)
                .a(getResources().getString(R.string.slider_title_2))
                .b(getResources().getString(R.string.slider_text_2)).a());

        a(new SlideFragmentBuilder().a(R.color.slider_3)
                .b(R.color.sliderButtonColor)
                .c(R.drawable.slider_3)
                .a(getResources().getString(R.string.slider_title_3))
                .b(getResources().getString(R.string.slider_text_3)).a());

        a(new SlideFragmentBuilder().a(R.color.slider_4)
                .b(R.color.sliderButtonColor)
                .c(R.drawable.slider_4)
                .a(getResources().getString(R.string.slider_title_4))
                .b(getResources().getString(R.string.slider_text_4)).a());
    }
}
