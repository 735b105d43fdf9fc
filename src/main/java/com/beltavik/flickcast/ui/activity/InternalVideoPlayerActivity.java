/*
 * Plays one local video and can share it over the local network. onCreate takes the source from
 * the intent's data URI or, when a Movie extra is present, from that movie's getThumbnail() path,
 * and builds an HttpFileServer for the same path without starting it. The stream menu action
 * checks isWifiReady, starts the server, builds streamLink from the server URL and the file size,
 * and calls showQrDialog, which renders that link as a QR code in linkDialog. Gesture and loop
 * switches start from shared preferences and are toggled from the options menu, and the playback
 * position is kept across recreation through the saved-instance bundle.
 */
package com.beltavik.flickcast.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavik.flickcast.R;
import com.beltavik.flickcast.model.Movie;
import com.beltavik.flickcast.server.HttpFileServer;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InternalVideoPlayerActivity extends AppCompatActivity implements BetterVideoCallback {

    private ImageButton rotationButton;
    /**
     * linkDialogShown is set at the end of showQrDialog and cleared by onBackPressed, which uses
     * it to decide whether linkDialog needs dismissing; gesturesEnabled and loopEnabled hold the
     * preference values read in onCreate and seed the menu checkboxes.
     */
    private boolean gesturesEnabled, loopEnabled, linkDialogShown;
    private BetterVideoPlayer player;
    private MaterialDialog linkDialog;
    private Movie movie;
    private Bitmap qrBitmap;
    private HttpFileServer streamServer;
    /**
     * videoPath is the file that both the player and streamServer use; streamLink is rebuilt on
     * every stream action before showQrDialog reads it.
     */
    private String videoPath, streamLink = "";
    /**
     * Both fields are assigned the default shared preferences of this activity, so they read the
     * same store.
     */
    private SharedPreferences playerPrefs, appPrefs;

    /**
     * Expects streamLink to be set first, as onOptionsItemSelected does. The link is encoded into
     * a 512 by 512 QR matrix and copied cell by cell into a new ARGB bitmap, black where the
     * matrix is set and white elsewhere; if encoding throws WriterException, the empty catch
     * leaves qrBitmap with whatever it held before, which is null on the first call.
     */
    private void showQrDialog() {
        player.j();
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix bm = writer.encode(streamLink, BarcodeFormat.QR_CODE, 512, 512);
            qrBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 512; i++) {
                for (int j = 0; j < 512; j++) {
                    if (bm.get(i, j))
                        qrBitmap.setPixel(i, j, Color.BLACK);
                    else
                        qrBitmap.setPixel(i, j, Color.WHITE);
                }
            }
        } catch (WriterException e) {
        }
        // custom dialog
        linkDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.link_dialog, true)
                .c();
        // The image and both text views are looked up inside the dialog's custom view, so
        // R.layout.link_dialog has to contain qrCodeImage, videoLink and ssid.
        ImageView qrImage = (ImageView) linkDialog.findViewById(R.id.qrCodeImage);
        assert qrImage != null;
        qrImage.setImageBitmap(qrBitmap);

        TextView videoLink = (TextView) linkDialog.findViewById(R.id.videoLink);
        // The visible text is the server's base URL, while the QR code carries streamLink, which
        // also has the file length appended.
        videoLink.setText(streamServer.getBaseUrl());
        TextView ssid = (TextView) linkDialog.findViewById(R.id.ssid);
        // Any reflection failure inside getConnectedSsid is printed and leaves the ssid text as
        // the layout set it.
        try {
            ssid.setText("You are connected to " + getConnectedSsid());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        linkDialogShown = true;
    }

    /**
     * Returns WifiInfo.getSSID() as given whenever it differs from the literal "<unknown ssid>";
     * otherwise it falls back to the SSID of the access-point configuration returned by
     * getWifiApConfiguration. Reflection exceptions are not caught here and propagate to
     * showQrDialog.
     */
    private String getConnectedSsid() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Context context = getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        assert wifiManager != null;
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid;
        // if device is connected to a WiFi Network
        if (!info.getSSID().equals("<unknown ssid>"))
            ssid = info.getSSID();
        else {

            // getMethod resolves only public methods, so this throws NoSuchMethodException on a
            // WifiManager that exposes no public getWifiApConfiguration.
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration wifiConfiguration = (WifiConfiguration) method.invoke(wifiManager);
            ssid = wifiConfiguration.SSID;

        }
        return ssid;
    }

    @Override
    public void a(BetterVideoPlayer betterVideoPlayer) {

    }

    @Override
    public void onError(BetterVideoPlayer betterVideoPlayer, Exception e) {

    }

    /**
     * shown false means the controls are hiding, so the window goes full screen and the rotation
     * button is removed. True reverses both.
     */
    @Override
    public void onToggleControls(BetterVideoPlayer betterVideoPlayer, boolean shown) {
        if (!shown) {
            // From KitKat on, SYSTEM_UI_FLAG_IMMERSIVE is added so the hidden bars stay hidden
            // while the user interacts with the screen; older releases get only the fullscreen and
            // hide-navigation flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
            else
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            rotationButton.setVisibility(View.GONE);
            j().c();
        } else {
            rotationButton.setVisibility(View.VISIBLE);
            j().b();
            // Passing 0 clears every system UI flag set in the other branch, so the status and
            // navigation bars come back.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Returns false only when Wi-Fi is off and getWifiApState, read by reflection, equals 11; that
     * case shows a snackbar whose SETTINGS action opens the general settings screen. With Wi-Fi
     * on, the result is true even if no network is joined, though a snackbar then offers the Wi-Fi
     * settings. Every other state, including Wi-Fi off with a different AP state, also returns
     * true.
     */
    public boolean isWifiReady() {
        boolean isWifiReady = false;
        Context context = getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // apState stays 0 if the reflective call fails, so with Wi-Fi off the method then reaches
        // the final else and returns true.
        int apState = 0;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            apState = (Integer) method.invoke(wifiManager);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }

        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // INVALID_NETWORK_ID here means the Wi-Fi radio is on but not associated with any
            // network.
            if (wifiInfo.getNetworkId() == WifiConfiguration.INVALID_NETWORK_ID) {
                Snackbar msg = Snackbar
                        .make(player.getRootView(), "Connect to Wifi", Snackbar.LENGTH_LONG)
                        .setAction("SETTINGS", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        });
                msg.a().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                msg.e(Color.WHITE);
                msg.b();
            }
            isWifiReady = true;
        } else if (apState == 11 && !wifiManager.isWifiEnabled()) {
            Snackbar msg = Snackbar
                    .make(player.getRootView(), "Turn on Wifi/Hotspot", Snackbar.LENGTH_LONG)
                    .setAction("SETTINGS", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    });
            msg.a().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            msg.e(Color.WHITE);
            msg.b();
        } else
            isWifiReady = true;
        return isWifiReady;

    }

    @Override
    public void b(BetterVideoPlayer betterVideoPlayer) {

    }

    @Override
    public void onBuffering(int i) {

    }

    @Override
    public void c(BetterVideoPlayer betterVideoPlayer) {

    }

    @Override
    public void d(BetterVideoPlayer betterVideoPlayer) {

    }

    @Override
    public void e(BetterVideoPlayer betterVideoPlayer) {
        betterVideoPlayer.b();
    }

    /**
     * Runs this activity's onBackPressed, which also closes an open link dialog, before returning
     * the superclass result.
     */
    @Override
    public boolean k() {
        onBackPressed();
        return super.k();
    }

    /**
     * The superclass handling runs first. Afterwards, if showQrDialog has run since the last back
     * press, linkDialog is dismissed and the flag is reset, so a later back press does not dismiss
     * it again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (linkDialogShown) {
            linkDialog.dismiss();
            linkDialogShown = false;
        }
    }

    /**
     * The screen stays on for the whole activity through FLAG_KEEP_SCREEN_ON. Landscape is forced
     * at start only when the video_landscape preference is true; after that the rotation button
     * switches between portrait and landscape.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_videoplayer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        j().b(true);
        j().a(true);
        j().a("");
        if (appPrefs.getBoolean("video_landscape", false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Intent intent = getIntent();
        movie = (Movie) intent.getSerializableExtra("movie");
        player = (BetterVideoPlayer) findViewById(R.id.player);
        // Without a Movie extra the intent's data URI is required, because both setSource and
        // getPath dereference it. With one, the movie's getThumbnail() string is treated as a
        // local file path and wrapped in a file URI.
        if (movie == null) {
            player.setSource(intent.getData());
            videoPath = intent.getData().getPath();
            player.setAutoPlay(true);
        } else {
            videoPath = movie.getThumbnail();
            player.setSource(Uri.fromFile(new File(videoPath)));
            player.setAutoPlay(true);
        }
        playerPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        gesturesEnabled = playerPrefs.getBoolean("video_gestures", true);
        loopEnabled = playerPrefs.getBoolean("video_loop", false);
        // The server only receives the path here; it is started later in the stream menu action.
        streamServer = new HttpFileServer(videoPath);
        player.setCallback(this);
        player.setHideControlsOnPlay(true);
        // When video_gestures is true, which is its default, player.a is given the window here,
        // and again in onCreateOptionsMenu when the gesture item is checked.
        if (gesturesEnabled) {
            player.a(getWindow());
        }
        rotationButton = (ImageButton) findViewById(R.id.screen_rotation);
        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button decides from the current configuration: portrait requests landscape
                // and anything else requests portrait. This also overrides the orientation forced
                // from preferences.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * The checkboxes mirror the preference values read in onCreate, and their checked state then
     * drives the player. A checked loop item turns looping on here, because loopEnabled is not
     * applied to the player in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_player_menu, menu);
        menu.findItem(R.id.action_gesture).setChecked(gesturesEnabled);
        menu.findItem(R.id.action_loop).setChecked(loopEnabled);
        if (menu.findItem(R.id.action_gesture).isChecked())
            player.a(getWindow());
        if (menu.findItem(R.id.action_loop).isChecked())
            player.setLoop(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.k();
    }

    /**
     * The loop and gesture items toggle both the player and their own checked state, then return
     * true. These changes are not written back to preferences, so the next launch starts from the
     * stored values again. The stream item returns the superclass result rather than true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_stream:
                // Streaming starts only if isWifiReady returns true. Example: for a 1048576-byte
                // file and a server URL U, streamLink becomes U/1048576, and that string is what
                // the QR code encodes.
                if (isWifiReady()) {
                    streamServer.start();
                    streamServer.acceptConnections();
                    streamLink = streamServer.getUrl() + "/" + new File(videoPath).length();
                    showQrDialog();
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_loop:
                if (item.isChecked()) {
                    player.setLoop(false);
                    item.setChecked(false);
                } else {
                    player.setLoop(true);
                    item.setChecked(true);
                }
                break;
            case R.id.action_gesture:
                if (item.isChecked()) {
                    player.a();
                    item.setChecked(false);
                } else {
                    player.a(getWindow());
                    item.setChecked(true);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.j();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The long saved under video_duration is narrowed to int before being handed to player.a.
        player.a((int) savedInstanceState.getLong("video_duration"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Despite the key name, the stored value is the current playback position from
        // getCurrentPosition.
        outState.putLong("video_duration", player.getCurrentPosition());
    }

}
