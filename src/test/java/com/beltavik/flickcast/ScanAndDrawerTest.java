/*
 * Robolectric tests that drive MainActivity through its scan button and its drawer: the camera
 * request and its refusal, the scanner turning a camera frame into one player intent, the help
 * intro, settings and the theme, about, share, rate us, and the timed rate prompt. Before each
 * test the clock is fixed, the Phone helper sets up media and storage, and main() builds a fully
 * set-up MainActivity into the shared field that every helper uses. Started intents are taken off
 * main's shadow one at a time, in the order they were started.
 */
package com.beltavik.flickcast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.*;
import android.view.*;
import android.widget.*;

import com.beltavik.flickcast.ui.activity.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static android.Manifest.permission.CAMERA;
import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofDays;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowDialog.getShownDialogs;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class ScanAndDrawerTest {

    private MainActivity main;

    @Before
    public void start() {
        // A fixed wall clock makes the times stored at launch the same on every run; the
        // rate-prompt test moves on from here by idling the looper.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        Phone.registerMediaStore();
        Phone.grantStorage();
        main();
    }

    /** Without the camera, the scan button asks for it; granted then, the scanner opens. */
    @Test
    public void scanButtonAsksForCamera() {
        main.findViewById(R.id.fab).performClick();
        // 202 is the code MainActivity requests with; answer() passes the result back under the
        // same code, and a result of 0, PERMISSION_GRANTED, leads to ScanActivity.
        assertEquals(202, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(answer(0) instanceof ScanActivity);
    }

    /** Refused after the rationale, a snackbar's settings action opens the app's settings. */
    @Test
    public void refusedCameraOffersSettings() {
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        main.findViewById(R.id.fab).performClick();
        find(main, "Without Camera");
        // -1 is PERMISSION_DENIED; the settings action is then found by its text, ignoring case.
        answer(-1);
        find(main, "settings").performClick();
        // The expected URI holds the package: data, the application-details action and launchFlags
        // 0x10000000, which is FLAG_ACTIVITY_NEW_TASK.
        assertEquals("package:com.beltavik.flickcast#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;"
                + "launchFlags=0x10000000;end", next().toUri(0));
    }

    /** A blank frame leaves the scanner reading; a link's QR code opens one player on it. */
    @Test
    public void scannerOpensThePlayerOnALink() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        main.findViewById(R.id.fab).performClick();
        Activity scan = Phone.startNext();
        Camera camera = getField(scan, "camera");
        Camera.Size s = camera.getParameters().getPreviewSize();
        int w = s.width, h = s.height;
        String link = "http://10.0.0.5:8080/v";
        BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, w, h);
        // w*h*3/2 bytes is an NV21 frame, w*h luminance bytes followed by half as many for colour;
        // all zero it is black with nothing to decode, so the scanner must stay open.
        byte[] frame = new byte[w * h * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scan.isFinishing());
        // Only the luminance plane is filled: pixel i sits at x = i % w, y = i / w, dark modules 0
        // and light ones -1, that is 0xFF.
        for (int i = 0; i < w * h; i++)
            frame[i] = (byte) (code.get(i % w, i / w) ? 0 : -1);
        // The frame goes in twice so that the null check below shows a second decode does not
        // start a second player.
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(link + "#Intent;component=com.beltavik.flickcast/.ui.activity.InternalVideoPlayerActivity;end",
                next().toUri(0));
        assertNull(next());
        assertTrue(scan.isFinishing());
    }

    /** Help shows four slides with colour, image, title and text, then the main screen. */
    @Test
    public void helpShowsTheIntro() {
        tap(R.id.nav_help);
        Activity intro = Phone.startNext();
        // The Next button's parent is the slide layout: image at child 0, then title, text and the
        // button at child 3.
        ViewGroup slide = (ViewGroup) find(intro, "Next").getParent();
        for (int n = 1; n < 5; n++) {
            assertEquals(intro.getColor(id("color/slider_" + n)), ((ColorDrawable) slide.getBackground()).getColor());
            assertEquals(id("drawable/slider_" + n), shadowOf(((ImageView) slide.getChildAt(0)).getDrawable()).getCreatedFromResId());
            find(intro, main.getString(id("string/slider_title_" + n)));
            find(intro, main.getString(id("string/slider_text_" + n)));
            slide.getChildAt(3).performClick();
        }
        assertTrue(intro.isFinishing());
        assertTrue(Phone.startNext() instanceof MainActivity);
    }

    /** Settings stores the player switches and the theme, which later activities take. */
    @Test
    public void settingsStoreAndApplyTheTheme() {
        tap(R.id.nav_settings);
        ListView list = ((PreferenceActivity) Phone.startNext()).getListView();
        for (int i = 1; i < 4; i++)
            list.performItemClick(null, i, 0);
        // uiMode & 48 keeps the night bits: 32 is night on and 16 night off, so choice 2 darkens
        // newly built activities and choice 1 undoes it.
        assertEquals(32, theme(list, 2));
        assertEquals(16, theme(list, 1));
        // selected_theme is 2 although the last choice was index 1, so the stored value is the
        // chosen entry's value, not its index.
        assertEquals("{video_landscape=true, selected_theme=2, video_gestures=false, video_loop=true}",
                PreferenceManager.getDefaultSharedPreferences(main).getAll().toString());
    }

    /** About shows the app's name and the four libraries with their texts. */
    @Test
    public void aboutShowsTheLibraries() {
        tap(R.id.nav_about);
        Activity about = Phone.startNext();
        find(about, "FlickCast");
        for (int n = 2; n < 6; n++) {
            find(about, main.getString(id("string/library_" + n)));
            find(about, main.getString(id("string/library_content_" + n)));
        }
    }

    /** Share sends the share link as text; with no store app, Rate us opens the web page. */
    @Test
    public void shareAndRateUsOnTheWeb() throws Exception {
        tap(R.id.nav_share);
        assertEquals(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, main.getString(R.string.share_link)).toUri(0), next().toUri(0));
        // Only the web page resolves; with checkActivities on, starting an intent no activity
        // resolves throws, so Rate us has to fall back to the web.
        Intent web = Intent.parseUri("http://play.google.com/store/apps/details?id=com.beltavik.flickcast", 0);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(main.getApplication()).checkActivities(true);
        tap(R.id.nav_rate_us);
        assertEquals(web.getData(), next().getData());
    }

    /** The rate prompt shows a day after install; Later waits, Rate opens the store, once. */
    @Test
    @Config(instrumentedPackages = "a.a.a")
    public void ratePromptAfterADay() {
        // Instrumenting a.a.a makes the prompt's System.currentTimeMillis follow Robolectric's
        // clock, so idling for days moves its now. Two dialogs in all mean it showed on day one
        // and day three, neither on the same-day relaunch after Later nor after Rate.
        main();
        prompt(1, BUTTON_NEUTRAL);
        main();
        prompt(2, BUTTON_POSITIVE);
        assertEquals("market", next().getScheme());
        shadowOf(getMainLooper()).idleFor(ofDays(2));
        main();
        assertEquals(2, getShownDialogs().size());
    }

    private void main() {
        // setup() runs create, start and resume; each call makes a new activity, which the
        // rate-prompt test counts as one more launch.
        main = buildActivity(MainActivity.class).setup().get();
    }

    private Activity answer(int result) {
        main.onRequestPermissionsResult(202, new String[]{CAMERA}, new int[]{result});
        return Phone.startNext();
    }

    private void tap(int item) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getNavigationView().performClick();
        main.findViewById(item).performClick();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private int id(String name) {
        return main.getResources().getIdentifier(name, null, "com.beltavik.flickcast");
    }

    private void prompt(int days, int button) {
        shadowOf(getMainLooper()).idleFor(ofDays(days));
        main();
        getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static int theme(ListView list, int which) {
        list.performItemClick(null, 0, 0);
        idle();
        shadowOf(getLatestAlertDialog()).clickOnItem(which);
        idle();
        return buildActivity(AboutActivity.class).setup().get().getResources().getConfiguration().uiMode & 48;
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted work runs only when idled.
        shadowOf(getMainLooper()).idle();
    }

    private static View find(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches TextViews whose text contains the given text, ignoring
        // case, so "settings" also finds "SETTINGS".
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        return found.get(0);
    }
}
