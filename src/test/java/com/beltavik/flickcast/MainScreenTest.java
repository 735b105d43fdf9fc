/*
 * Drives the main screen under Robolectric on a simulated phone set up by Phone, with three videos
 * in two folders, storage granted and the intro already seen. Each test starts the app through
 * SplashActivity and lets the main looper run. It then reads the shown texts of a view subtree,
 * taps list rows with raw touch events, and checks the intents the app started through next().
 */
package com.beltavik.flickcast;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.beltavik.flickcast.data.*;
import com.beltavik.flickcast.model.Movie;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import static android.Manifest.permission.*;
import static android.content.res.Configuration.*;
import static android.os.Environment.getExternalStorageDirectory;
import static com.beltavik.flickcast.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * C is what a row shows after its title: Phone.makeVideo gives each file 65000 ms and 2048
     * bytes, shown as 00:01:05 and 2 kB, each text followed by the space that texts adds. P is the
     * player's class name as next returns it, and E is the empty-list text with that same trailing
     * space.
     */
    private static final String C = " 00:01:05 2 kB ", P = "InternalVideoPlayerActivity", E = "No videos found ";

    @Before
    public void phone() throws Exception {
        Phone.registerMediaStore();
        Phone.grantStorage();
        new FirstLaunchPrefs(getApplication()).setFirstTimeLaunch(false);
        // Dates added 100, 150 and 200 make c the newest, then b, then a, which fixes the expected
        // order of rows and folders.
        add("Camera", "a", 100);
        add("Camera", "b", 150);
        add("Movies", "c", 200);
    }

    private static void add(String folder, String name, int added) throws Exception {
        Phone.makeVideo(new File(getExternalStorageDirectory(), folder), name + ".mp4", 2048, added);
    }

    private static Activity main() {
        // SplashActivity only asks for MainActivity; startNext builds it, and the idle second lets
        // posted list loading finish.
        Robolectric.buildActivity(com.beltavik.flickcast.ui.activity.SplashActivity.class).setup();
        Activity m = Phone.startNext();
        idle(1);
        return m;
    }

    private static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(s));
    }

    private static void drawer(Activity m, int row) {
        // The first touchable in the toolbar is clicked to open the drawer; row 0 means open it
        // and choose nothing.
        if (!m.findViewById(nav_view).isShown())
            m.findViewById(toolbar).getTouchables().get(0).performClick();
        if (row != 0)
            m.findViewById(row).performClick();
        idle(1);
    }

    /**
     * Depth-first with each parent before its children, so texts follows layout order.
     */
    private static List<View> all(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static String texts(Activity m, int id) {
        String s = "";
        for (View v : all(m.findViewById(id), new ArrayList<>()))
            s += v instanceof TextView && v.isShown() ? ((TextView) v).getText() + " " : "";
        return s;
    }

    private static View item(Activity m, int list, int n) {
        RecyclerView r = m.findViewById(list);
        for (View v : all(r, new ArrayList<>()))
            if (r.f(v) == n)
                return v;
        return null;
    }

    private static void tap(Activity m, int list, int n) {
        int[] at = new int[2];
        item(m, list, n).getLocationInWindow(at);
        // One pixel inside the row's top-left corner, so the touch lands on that row and not on a
        // neighbour.
        touch(m, at[0] + 1, at[1] + 1, at[1] + 1);
    }

    private static void touch(Activity m, float x, float y, float y1) {
        long t = SystemClock.uptimeMillis();
        // The loop runs from ACTION_DOWN (0) to ACTION_UP (1), so only a down at y and an up at y1
        // are sent; the three idle seconds let click handling settle.
        for (int a = MotionEvent.ACTION_DOWN; a <= MotionEvent.ACTION_UP; a++)
            m.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, a, x, a == 0 ? y : y1, 0));
        idle(3);
    }

    private static String next() {
        Intent i = shadowOf(getApplication()).getNextStartedActivity();
        Movie v = (Movie) i.getSerializableExtra("movie");
        // Implicit intents have no component and give their action followed by their data, which
        // reads null for the share intent. For the app's activities the short name begins with
        // .ui.activity., 13 characters, so substring(13) leaves the bare class name, followed by
        // the movie title when one was passed.
        return i.getComponent() == null ? i.getAction() + i.getData()
                : i.getComponent().getShortClassName().substring(13) + (v == null ? "" : v.getTitle());
    }

    /** The drawer opens, shows its font and opens what is chosen. */
    @Test
    public void drawerOpensWhatIsChosen() {
        Activity m = main();
        drawer(m, 0);
        assertTrue(m.findViewById(nav_view).isShown());
        assertEquals(android.graphics.Typeface.createFromAsset(m.getAssets(), "fonts/righteous.ttf"), ((TextView) m.findViewById(nav_header_text)).getTypeface());
        drawer(m, nav_all_videos);
        assertEquals("All videos", m.getActionBar().getTitle());
        assertNotNull(m.findViewById(movie_list));
        drawer(m, nav_home);
        assertEquals("Folders", m.getActionBar().getTitle());
        assertNotNull(m.findViewById(bucket_list));
        drawer(m, nav_settings);
        drawer(m, nav_about);
        drawer(m, nav_help);
        // The expected string lists the three activities in the reverse of the clicks.
        assertEquals("IntroActivityAboutActivitySettingsActivity", next() + next() + next());
        m.findViewById(nav_share).performClick();
        m.findViewById(nav_rate_us).performClick();
        assertEquals(Intent.ACTION_VIEW + "market://details?id=com.beltavik.flickcast" + Intent.ACTION_SEND + "null", next() + next());
    }

    /** Back closes the drawer, then exits on a second press in 2 s. */
    @Test
    public void backClosesDrawerThenExitsOnSecondPress() {
        Activity m = main();
        drawer(m, 0);
        m.onBackPressed();
        assertFalse(m.findViewById(nav_view).isShown());
        m.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        // Three idle seconds outlast the 2 s window, so the next press only warns again and the
        // one after it exits.
        idle(3);
        m.onBackPressed();
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    /** Start-up applies the theme and makes the app folder; no videos. */
    @Test
    public void startWithThemeFolderAndNoVideos() {
        // Deletes every media row so the lists start empty.
        getApplication().getContentResolver().delete(android.provider.MediaStore.Files.getContentUri("external"), null, null);
        android.preference.PreferenceManager.getDefaultSharedPreferences(getApplication()).edit().putString("selected_theme", "3").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity m = main();
        // The stored theme must leave the configuration in night mode.
        assertEquals(UI_MODE_NIGHT_YES, m.getResources().getConfiguration().uiMode & UI_MODE_NIGHT_MASK);
        assertTrue(new File(getExternalStorageDirectory(), "FlickCast").isDirectory());
        drawer(m, nav_all_videos);
        assertEquals(E, texts(m, content_main));
    }

    /** Folders shows folders and videos newest first, and plays one. */
    @Test
    public void foldersShowAndPlayVideos() {
        Activity m = main();
        assertEquals("Movies Camera ", texts(m, bucket_list));
        assertEquals("c" + C, texts(m, video_list));
        ImageView t = m.findViewById(thumbnail);
        assertEquals(R.drawable.ic_theaters_grey_400_36dp, shadowOf(t.getDrawable()).getCreatedFromResId());
        tap(m, bucket_list, 1);
        assertEquals("b" + C + "a" + C, texts(m, video_list));
        // The second row has a nonzero left edge, so rows sit side by side in a grid rather than
        // stacked.
        assertTrue(item(m, video_list, 1).getLeft() > 0);
        tap(m, video_list, 1);
        assertEquals(P + "a", next());
    }

    /** All videos switches and keeps its layout, and plays one. */
    @Test
    public void allVideosSwitchKeepLayoutAndPlay() {
        Activity m = main();
        drawer(m, nav_all_videos);
        assertEquals("c" + C + "b" + C + "a" + C, texts(m, movie_list));
        Menu menu = shadowOf(m).getOptionsMenu();
        assertFalse(menu.findItem(action_listSwitch).isVisible());
        m.onMenuItemSelected(0, menu.findItem(action_gridSwitch));
        idle(1);
        // After the switch the second row moves beside the first, and the choice is stored in
        // GridLayoutPrefs.
        assertTrue(item(m, movie_list, 1).getLeft() > 0);
        assertFalse(new GridLayoutPrefs(m).getGridLayoutDisable());
        // A fresh start must restore the grid from the saved preference and offer the list switch
        // instead.
        m = main();
        drawer(m, nav_all_videos);
        assertTrue(item(m, movie_list, 1).getLeft() > 0);
        menu = shadowOf(m).getOptionsMenu();
        assertTrue(menu.findItem(action_listSwitch).isVisible() && !menu.findItem(action_gridSwitch).isVisible());
        tap(m, movie_list, 0);
        assertEquals(P + "c", next());
    }

    /** Pulling down shows a video added meanwhile; taps open the right one. */
    @Test
    public void pullDownReloadsAllVideos() throws Exception {
        Activity m = main();
        drawer(m, nav_all_videos);
        add("Movies", "d", 300);
        // A down at y 100 and an up at y 900 pull the list down; the reload then puts d, added at
        // 300, first.
        touch(m, 10, 100, 900);
        assertEquals("d" + C + "c" + C + "b" + C + "a" + C, texts(m, movie_list));
        // Row 2 is b, after d and c.
        tap(m, movie_list, 2);
        assertEquals(P + "b", next());
    }

    /** The media store's cursors, each kept to see that the lists close it. */
    public static class Store extends phone.MediaStoreProvider {
        /**
         * Static so the test can read them after the query calls return; every cursor handed out
         * is kept.
         */
        static List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            Cursor c = super.query(uri, columns, where, args, order);
            cursors.add(c);
            return c;
        }
    }

    /** The start's lists of all videos, folders and a folder's videos close each cursor. */
    @Test
    public void listsCloseTheirCursors() throws Exception {
        // Replaces the media authority registered in phone() with Store, so only queries made from
        // here on are counted; a is added again so the new store holds a video.
        Robolectric.setupContentProvider(Store.class, "media");
        add("Camera", "a", 100);
        main();
        // Three queries are expected: all videos, the folder list and the first folder's videos.
        assertEquals(3, Store.cursors.size());
        for (Cursor c : Store.cursors)
            assertTrue(c.isClosed());
    }

    /** Refused storage shows empty texts; granting opens the lists. */
    @Test
    public void refusedThenGrantedStorage() {
        shadowOf(getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Activity m = main();
        // With storage denied both lists show only the empty text.
        assertEquals(E, texts(m, content_main));
        drawer(m, nav_all_videos);
        assertEquals(E, texts(m, content_main));
        // The app asked for PermissionsActivity while storage was denied.
        Activity p = Phone.startNext();
        assertEquals("PermissionsActivity", p.getClass().getSimpleName());
        Phone.grantStorage();
        // Two zeros are PERMISSION_GRANTED for both permissions, so the activity restarts
        // MainActivity, which startNext builds with the folders loaded.
        p.onRequestPermissionsResult(shadowOf(p).getLastRequestedPermission().requestCode, null, new int[]{0, 0});
        assertEquals("Movies Camera ", texts(Phone.startNext(), bucket_list));
    }
}
