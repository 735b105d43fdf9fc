/*
 * Checks the first-launch route: a splash start finishes at once and opens the intro, and once the
 * intro is done a new splash start opens MainActivity.
 */
package com.beltavik.flickcast;

import android.app.Activity;

import com.beltavik.flickcast.ui.activity.IntroActivity;
import com.beltavik.flickcast.ui.activity.MainActivity;
import com.beltavik.flickcast.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchOpensIntroAndLaterOnesTheMainScreen() {
        Phone.registerMediaStore();
        Phone.grantStorage();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Activity intro = Phone.startNext();
        assertEquals(IntroActivity.class, intro.getClass());

        ((IntroActivity) intro).c();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class, Phone.startNext().getClass());
    }
}
