/*
 * Hosts the home screen: a navigation drawer, a toolbar and a content area that starts with
 * BucketFragment. onCreate applies the stored theme before the superclass runs, loads the video
 * list when storage permissions allow, prepares the app folder, and wires the drawer, the scan
 * button and the navigation listener. selectNavItem stages drawer choices in pendingFragment or
 * pendingActivity, and the drawer listener's b callback consumes them later, while rate and share
 * act at once. The scan button goes through a camera permission request identified by code 202,
 * and RecyclerItemClickListener turns taps and long presses on list rows into OnItemClickListener
 * calls.
 */
package com.beltavik.flickcast.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavik.flickcast.R;
import com.beltavik.flickcast.data.GridLayoutPrefs;
import com.beltavik.flickcast.data.VideoRepository;
import com.beltavik.flickcast.model.Movie;
import com.beltavik.flickcast.ui.fragment.AllVideosFragment;
import com.beltavik.flickcast.ui.fragment.BucketFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private List<Movie> videos;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private GridLayoutPrefs gridLayoutPrefs;
    private Context appContext;
    /**
     * Opens a two-second window in which a second back press exits.
     */
    private boolean backPressedOnce = false;
    /**
     * Both fields hold a navigation choice until the drawer listener's b callback consumes it. A
     * staged fragment takes precedence over a staged activity, and each is reset to null once
     * used.
     */
    private Fragment pendingFragment = null;
    private Class pendingActivity = null;
    private ViewGroup rootView;
    private SharedPreferences prefs;
    /**
     * Static, so it must be assigned before applyTheme runs; onCreate reads it from selected_theme
     * with the default "1".
     */
    public static String selectedTheme;

    /**
     * Maps the theme values "1", "2" and "3" to AppCompatDelegate.d with 0, 1 and 2. Any other
     * string changes nothing, and a null selectedTheme throws NullPointerException, because a
     * switch on a String dereferences it.
     */
    public static void applyTheme() {
        switch (selectedTheme) {
            case "1":
                AppCompatDelegate.d(0);
                break;
            case "2":
                AppCompatDelegate.d(1);
                break;
            case "3":
                AppCompatDelegate.d(2);
                break;
        }
    }

    private void launchActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Does nothing when no fragment is staged. Otherwise it places the fragment into
     * R.id.content_main and clears the field, so the same instance is not committed twice. The
     * drawer listener in onCreate repeats these steps.
     */
    private void commitPendingFragment() {
        if (pendingFragment != null) {
            FragmentManager fragmentManager = h();
            fragmentManager.a(1001, 1);
            FragmentTransaction fragmentTransaction = fragmentManager.a();
            fragmentTransaction.b(R.id.content_main, pendingFragment);
            fragmentTransaction.c();
            pendingFragment = null;
        }
    }

    /**
     * On Marshmallow and later the list is read only when neither storage permission is denied;
     * otherwise PermissionsActivity is started and videos stays null, which the All videos item
     * then passes on. Older releases read the list directly, since permissions there are granted
     * at install time.
     */
    private void loadVideos() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                videos = VideoRepository.listAllVideos(this);
            } else {
                startActivity(new Intent(this, PermissionsActivity.class));
            }
        } else
            videos = VideoRepository.listAllVideos(this);

    }

    /**
     * Fragment choices set the toolbar title right away, even though the fragment itself is
     * committed later. Example: picking Settings stores SettingsActivity in pendingActivity, and
     * it is launched once the drawer listener runs with no fragment pending. Rate and share start
     * their intents immediately.
     */
    private void selectNavItem(int resId) {
        switch (resId) {
            case R.id.nav_home:
                pendingFragment = new BucketFragment();
                toolbar.setTitle("Folders");
                break;
            case R.id.nav_all_videos:
                pendingFragment = new AllVideosFragment();
                Bundle bundle = new Bundle();
                // The list is stored under all_videos for AllVideosFragment, and the cast requires
                // videos to be an ArrayList or null.
                bundle.putParcelableArrayList("all_videos", (ArrayList) videos);
                pendingFragment.g(bundle);
                toolbar.setTitle("All videos");
                break;
            case R.id.nav_settings:
                pendingActivity = SettingsActivity.class;
                break;
            case R.id.nav_about:
                pendingActivity = AboutActivity.class;
                break;
            case R.id.nav_help:
                pendingActivity = IntroActivity.class;
                break;
            case R.id.nav_rate_us:
                rateApp();
                break;
            case R.id.nav_share:
                shareApp();
                break;
        }
        drawerLayout.f(Gravity.START);
        navigationView.setCheckedItem(resId);
    }

    private void launchScanner() {
        startActivity(new Intent(this, ScanActivity.class));
    }

    /**
     * Creates a folder named after app_name at the root of external storage, but only when that
     * storage is mounted and the folder does not already exist.
     */
    private void createAppFolder() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File folder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + getString(R.string.app_name));
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    /**
     * With the camera permission already granted, the scanner opens at once. Otherwise an
     * explanation snackbar is shown first when the system says a rationale is due, and the request
     * is made in both cases; its outcome comes back in onRequestPermissionsResult.
     */
    private void startScanWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                launchScanner();
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Snackbar.make(rootView, "Without Camera Permissions you would not be able to scan QR code " +
                            "and stream videos", Snackbar.LENGTH_LONG).b();
                }
                // 202 identifies the camera permission request
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 202);
            }
        } else
            launchScanner();
    }

    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Tries the Play Store app URI first. When no activity can handle it
     * (ActivityNotFoundException), it falls back to the web page for the same package name.
     */
    private void rateApp() {
        String appName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }

    /**
     * The snackbar stays until it is dismissed, and its settings action opens this app's settings
     * screen through SplashActivity.openAppSettings.
     */
    public void showPermissionSnackbar(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE)
                .e(ContextCompat.c(getApplicationContext(), R.color.colorAccentNight))
                .setAction("settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SplashActivity.openAppSettings(MainActivity.this);
                    }
                })
                .b();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        selectNavItem(item.getItemId());
        return true;
    }

    /**
     * Nothing happens when drawerLayout is null. Otherwise three cases are checked in order:
     * drawerLayout.g(Gravity.START) is true, then the back-stack count is positive, then the exit
     * rule. The first plain press sets backPressedOnce and posts a reset after 2000 ms; a second
     * press within that time calls the superclass and finish.
     */
    @Override
    public void onBackPressed() {
        int backStack = h().d();
        if (drawerLayout != null) {
            if (drawerLayout.g(Gravity.START)) {
                drawerLayout.f(Gravity.START);
            } else if (backStack > 0) {
                h().b();
            } else {
                if (backPressedOnce) {
                    super.onBackPressed();
                    finish();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(this, "Tap again to exit", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read and applied before super.onCreate, so it is already set when the
        // superclass creates the activity and the layout is inflated.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        selectedTheme = prefs.getString("selected_theme", "1");
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setResult(RESULT_CANCELED, new Intent());
        FirebaseAnalytics.getInstance(this);
        loadVideos();
        rootView = (ViewGroup) findViewById(R.id.root_main);
        appContext = getApplicationContext();
        gridLayoutPrefs = new GridLayoutPrefs(appContext);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        createAppFolder();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        assert navigationView != null;
        // The first drawer item starts checked, to match the BucketFragment shown at launch.
        navigationView.getMenu().getItem(0).setChecked(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        assert fab != null;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScanWithPermission();
            }
        });
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.a(toggle);
        toggle.a();
        TextView headerText = (TextView) navigationView.c(0).findViewById(R.id.nav_header_text);
        headerText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/righteous.ttf"));
        navigationView.setNavigationItemSelectedListener(this);
        // Only the first creation commits BucketFragment; after recreation the fragment manager
        // restores the existing fragment from the saved state.
        if (savedInstanceState == null) {
            pendingFragment = new BucketFragment();
            commitPendingFragment();
        }
        a.a.a.a_2.a((Context) this)
                .b(1)
                .a(2)
                .c(2)
                .a(true)
                .b(false)
                .a(new a.a.a.e() {
                    @Override
                    public void a(int position) {
                    }
                }).a();
        a.a.a.a_2.a(this);
        // b is the only callback here with a body. It commits a staged fragment, or otherwise
        // launches a staged activity, and clears whichever one it used.
        drawer.a(new DrawerLayout.c() {
            @Override
            public void a(int newState) {

            }

            @Override
            public void a(View drawerView, float slideOffset) {
            }

            @Override
            public void a(View drawerView) {
            }

            @Override
            public void b(View drawerView) {
                if (pendingFragment != null) {
                    FragmentManager fragmentManager = h();
                    fragmentManager.a(1001, 1);
                    FragmentTransaction fragmentTransaction = fragmentManager.a();
                    fragmentTransaction.b(R.id.content_main, pendingFragment);
                    fragmentTransaction.c();
                    pendingFragment = null;
                } else if (pendingActivity != null) {
                    launchActivity(pendingActivity);
                    pendingActivity = null;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // counts as a denial and shows the settings snackbar.
        if (requestCode == 202) {
            // Received permission result for camera permission
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission granted
                startActivity(new Intent(this, ScanActivity.class));
            } else {
                // Camera permission request was denied
                showPermissionSnackbar("Please provide Camera Permissions to scan and stream videos.");
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both methods receive the touched row view and the index that the RecyclerView's f method
     * returns for it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * A single tap is recognised when gestureDetector.onTouchEvent returns true, which happens
     * because onSingleTapUp returns true; a long press is reported from onLongPress. In both cases
     * the row is the view that the RecyclerView's a method returns for the touch coordinates, and
     * nothing is reported when there is no row or no listener.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {

            this.listener = listener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.a(e.getX(), e.getY());

                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.f(child));
                    }
                }
            });
        }

        @Override
        public boolean a(RecyclerView rv, MotionEvent e) {
            View child = rv.a(e.getX(), e.getY());

            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.f(child));
            }

            return false;
        }

        @Override
        public void b(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

    }
}
