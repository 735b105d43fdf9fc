/*
 * Tests InternalVideoPlayerActivity under Robolectric with a shadow WifiManager whose access-point
 * state is fixed. Each test writes a 3000-byte video, collects every MediaPlayer the activity
 * creates in mps, and starts the player either with an explicit intent or with a Movie extra for
 * that file. It then drives the player with raw touches, menu items, lifecycle steps and wifi
 * changes.
 */
package com.beltavik.flickcast;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.*;
import android.graphics.drawable.*;
import android.media.*;
import android.net.*;
import android.net.wifi.*;
import android.view.*;
import android.widget.*;
import com.beltavik.flickcast.model.Movie;
import com.beltavik.flickcast.ui.activity.*;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import java.io.*;
import java.time.Duration;
import java.util.*;

import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.Hotspot.class)
public class PlayerTest {
    /**
     * Filled in creation order by the create listener, so index 0 is the first player and index 1
     * the one made after recreation.
     */
    private final List<MediaPlayer> mps = new ArrayList<>();
    private File video;
    private ActivityController<InternalVideoPlayerActivity> c;
    private InternalVideoPlayerActivity a;

    @Implements(WifiManager.class)
    public static class Hotspot extends ShadowWifiManager {
        @Implementation
        protected int getWifiApState() {
            // Answers a fixed 11 to every query of the access-point state.
            return 11;
        }
    }

    @Before
    public void setUp() throws IOException {
        Phone.registerMediaStore();
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
            mps.add(p);
        });
        video = Phone.makeVideo(getApplication().getFilesDir(), "v.mp4", 3000, 1);
    }

    private void start(Intent i) {
        String p = video.getPath();
        c = buildActivity(InternalVideoPlayerActivity.class, i != null ? i
                : new Intent().putExtra("movie", (Serializable) new Movie("", "", "", p, p, 1))).setup();
        a = c.get();
    }

    private MenuItem item(int id) {
        // The activity's action bar is a Toolbar under the system action_bar id, so its menu items
        // are looked up there.
        int bar = Resources.getSystem().getIdentifier("action_bar", "id", "android");
        return ((Toolbar) a.findViewById(bar)).getMenu().findItem(id);
    }

    private static void touch(View v, int y0, int y1) {
        // Event codes 0, 2 and 1 are down, move and up; the down is at y0, the move and up at y1,
        // all at x 9.
        for (int e : new int[] {0, 2, 1})
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, 9, e == 0 ? y0 : y1, 0));
        shadowOf(getMainLooper()).idle();
    }

    private float swipe() {
        // A vertical drag from 300 up to 99 on the player; the window brightness it leaves shows
        // whether gestures act, -1 being the window default of no override.
        touch(a.findViewById(R.id.player), 300, 99);
        return a.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void playsFromListFileAndLink() {
        Phone.grantStorage();
        // A touch with no movement on the list is a tap on its first row, which asks for the
        // player; startNext then builds it.
        touch(buildActivity(MainActivity.class).setup().get().findViewById(R.id.video_list), 9, 9);
        Phone.startNext();
        String link = "http://127.0.0.1:1/v";
        // The shadow player only prepares sources it knows, so the link is given a 9000 ms length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(9000, 0));
        start(new Intent().setData(Uri.fromFile(video)));
        start(new Intent().setData(Uri.parse(link)));
        // Three sources, three players: the list row, the file Uri and the link.
        assertEquals(3, mps.size());
        for (MediaPlayer p : mps)
            assertTrue(p.isPlaying());
    }

    @Test
    public void prefsApplyAndMenuTogglesLoopAndGestures() {
        getDefaultSharedPreferences(getApplication()).edit().putBoolean("video_loop", true)
                .putBoolean("video_gestures", false).putBoolean("video_landscape", true).commit();
        start(null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(mps.get(0).isLooping());
        // Gestures are off, so the swipe leaves the brightness at -1.
        assertEquals(-1, swipe(), 0);
        a.onOptionsItemSelected(item(R.id.action_loop));
        a.onOptionsItemSelected(item(R.id.action_gesture));
        assertFalse(mps.get(0).isLooping());
        assertNotEquals(-1, swipe(), 0);
    }

    @Test
    public void tapTogglesControlsAndFullScreen() {
        start(null);
        View r = a.findViewById(R.id.screen_rotation), d = a.getWindow().getDecorView();
        touch(a.findViewById(R.id.player), 99, 99);
        // The first tap shows the action bar and rotation button and clears the system UI flags;
        // the second hides both and sets full screen.
        assertTrue(a.getActionBar().isShowing() && r.isShown() && d.getSystemUiVisibility() == 0);
        touch(a.findViewById(R.id.player), 99, 99);
        assertFalse(a.getActionBar().isShowing() || r.isShown()
                || (d.getSystemUiVisibility() & SYSTEM_UI_FLAG_FULLSCREEN) == 0);
    }

    @Test
    public void pausesReleasesAndResumesAfterRotation() {
        start(null);
        // Five seconds of playback put the position at 5000 ms or more.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        MediaPlayer old = mps.get(0);
        c.pause();
        int at = old.getCurrentPosition();
        assertFalse(old.isPlaying());
        // Recreating in landscape must release the old player, leaving it in END, and seek the new
        // one to at least where the old one stopped.
        setQualifiers("+land");
        c.resume().recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrue(at >= 5000 && mps.get(1).getCurrentPosition() >= at);
        c.get().findViewById(R.id.screen_rotation).performClick();
        // The screen is already landscape, so the rotation button asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.get().getRequestedOrientation());
    }

    @Test
    public void streamAsksForWifiThenShowsLinkAndQrCode() throws Exception {
        WifiManager w = getApplication().getSystemService(WifiManager.class);
        WifiConfiguration spot = new WifiConfiguration();
        spot.SSID = "Spot";
        w.setWifiApConfiguration(spot);
        start(null);
        // With wifi off the stream item must open no dialog.
        w.setWifiEnabled(false);
        a.onOptionsItemSelected(item(R.id.action_stream));
        assertNull(ShadowDialog.getLatestDialog());
        w.setWifiEnabled(true);
        a.onOptionsItemSelected(item(R.id.action_stream));
        ArrayList<View> bars = new ArrayList<>();
        for (String s : new String[] {"Turn on Wifi/Hotspot", "Connect to Wifi"})
            a.getWindow().getDecorView().findViewsWithText(bars, s, FIND_VIEWS_WITH_TEXT);
        assertEquals(2, bars.size());
        Dialog d = ShadowDialog.getLatestDialog();
        String base = ((TextView) d.findViewById(R.id.videoLink)).getText().toString();
        assertEquals("You are connected to Spot", ((TextView) d.findViewById(R.id.ssid)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.qrCodeImage)).getDrawable()).getBitmap();
        int[] px = new int[512 * 512];
        qr.getPixels(px, 0, 512, 0, 0, 512, 512);
        // The code is read back from the 512 by 512 bitmap and must hold the link base, the video
        // path and 3000, the file's byte count from setUp.
        assertEquals(base + video.getPath() + "/3000", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(512, 512, px)))).getText());
        // The base must be http, a dotted address and a nonzero port.
        assertTrue(base.matches("http://[\\d.]+:[1-9]\\d*"));
        // Home must close the dialog and finish the player.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertFalse(d.isShowing() || !a.isFinishing());
    }
}
