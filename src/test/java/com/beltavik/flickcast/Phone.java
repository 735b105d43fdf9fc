/*
 * Sets up the simulated device for the tests: registers a media-store content provider, writes
 * real files and records each both in that provider and in ShadowMediaPlayer so playback can be
 * prepared, grants storage permissions, and turns the app's queued activity starts into running
 * activities. registerMediaStore has to run before videos are added, since addVideo inserts
 * through the content resolver.
 */
package com.beltavik.flickcast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import phone.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part for the tests and the start example: the media store with its videos,
 * the player's knowledge of them, the user's answer to permission requests, and starting the
 * activities that the app asks for.
 */
public class Phone {

    /** Registers the media-store stand-in as the phone's. */
    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // SILENT makes the shadow player ignore calls made in the wrong state instead of throwing,
        // so the app's call order cannot fail a test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
                ShadowMediaPlayer.InvalidStateBehavior.SILENT));
    }

    /** Adds a video file to the media store, and lets the media player play it for that long. */
    public static void addVideo(File file, long durationMs, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, hence the factor 1000: 200
        // becomes 200000.
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateAdded * 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The media info is keyed by the file URI's string with no preparation delay, so a player
        // given that URI prepares at once with the stated length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    /** Writes a file of that many bytes, each its index modulo 251, and adds it as a video. */
    public static File makeVideo(File folder, String name, int bytes, long dateAdded) throws IOException {
        // Creates any missing parent folders; existing ones are left as they are.
        folder.mkdirs();
        File file = new File(folder, name);
        byte[] data = new byte[bytes];
        for (int i = 0; i < bytes; i++)
            data[i] = (byte) (i % 251);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Every video made here lasts 65000 ms, which the main-screen rows show as 00:01:05.
        addVideo(file, 65_000, dateAdded);
        return file;
    }

    /** The user's tap on Allow for the storage permissions. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the next activity that the app asked for, or answers null when there is none. */
    public static Activity startNext() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An implicit intent is still taken off the queue but not started; it yields null, as an
        // empty queue does.
        if (intent == null || intent.getComponent() == null)
            return null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible with the original
            // intent, so its extras reach it.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
