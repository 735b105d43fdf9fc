/*
 * Fills the media store, then walks the app from the splash screen on: each pass lets one second
 * of main-looper time run, prints the visible texts, draws the window into a numbered PNG, and
 * moves to the next activity the current one started. The intro is tapped through first, since it
 * starts nothing until its last slide is passed. The walk ends when no further activity comes
 * back.
 */
package com.beltavik.flickcast;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltavik.flickcast.ui.activity.IntroActivity;
import com.beltavik.flickcast.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example, run by the README's start command (-Dvideos names a folder whose subfolders
 * hold videos; without it a few are made). It does the phone's part, starts SplashActivity,
 * follows each activity that is started, and shows each screen as text and as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Phone.registerMediaStore();
        String given = System.getProperty("videos");
        // Without -Dvideos the made videos go under target/videos, in Camera and Downloads
        // subfolders.
        File folder = given != null ? new File(given) : new File("target/videos");
        if (given == null) {
            Phone.makeVideo(new File(folder, "Camera"), "birthday.mp4", 40_000, 1_700_000_000);
            Phone.makeVideo(new File(folder, "Camera"), "beach.mp4", 20_000, 1_700_000_100);
            Phone.makeVideo(new File(folder, "Downloads"), "lecture.mp4", 70_000, 1_600_000_000);
        } else {
            // Each found file gets an added value one higher than the one before, so no two share
            // a value.
            long added = 1_700_000_000;
            for (File sub : folder.listFiles(File::isDirectory))
                for (File video : sub.listFiles(File::isFile))
                    Phone.addVideo(video, 60_000, added++);
        }
        Phone.grantStorage();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int n = 1; activity != null; n++) {
            // One second of looper time lets posted and delayed work run before the screen is
            // read.
            shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size, so the PNG holds the whole window.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (activity instanceof IntroActivity)
                tapThroughIntro(activity);
            // A null here ends the loop.
            activity = Phone.startNext();
        }
    }

    /** The user's taps on the intro's button, past the last slide. */
    private static void tapThroughIntro(Activity intro) {
        // Clicks the first button found until the intro is finishing; with one button per screen
        // this steps slide by slide past the last.
        while (!intro.isFinishing())
            findButton(intro.getWindow().getDecorView()).performClick();
    }

    private static View findButton(View view) {
        // Depth-first, a view before its children and children in order, so the first Button met
        // wins; null when there is none.
        if (view instanceof Button)
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View button = findButton(((ViewGroup) view).getChildAt(i));
            if (button != null)
                return button;
        }
        return null;
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children, and empty texts are not
        // printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
