package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for a video view: a MediaPlayer drawn on a TextureView, a play/pause and seek bar, and
 * swipe gestures (seek across, volume on the right, brightness on the left).
 */
public class BetterVideoPlayer extends FrameLayout {

    private final LinearLayout controls;
    private final Button playPause;
    private final SeekBar seekBar;
    private final GestureDetector detector;
    private MediaPlayer player;
    private Surface surface;
    private BetterVideoCallback callback;
    private Window window;
    private boolean prepared, autoPlay, loop, hideOnPlay;
    private int pendingSeek, startPosition, startVolume;
    private float startBrightness;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView texture = new TextureView(context);
        texture.setOpaque(false);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                surface = new Surface(st);
                if (player != null)
                    player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (player != null)
                    player.setSurface(null);
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Only a play/pause button and a seek bar are built, with no position or duration text as
        // in the library's control bar.
        controls = new LinearLayout(context);
        controls.setBackgroundColor(0x88000000);
        playPause = new Button(context);
        playPause.setText("Play");
        playPause.setOnClickListener(v -> {
            if (player != null && prepared && player.isPlaying())
                j();
            else
                start();
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser)
                    a(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        controls.addView(playPause);
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setBackgroundColor(Color.BLACK);

        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                startPosition = getCurrentPosition();
                startVolume = audio().getStreamVolume(AudioManager.STREAM_MUSIC);
                startBrightness = window == null ? -1 : window.getAttributes().screenBrightness;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (window == null || e1 == null || getWidth() == 0 || getHeight() == 0)
                    return false;
                float across = (e2.getX() - e1.getX()) / getWidth();
                float up = (e1.getY() - e2.getY()) / getHeight();
                if (Math.abs(across) > Math.abs(up)) {
                    // a full-width swipe moves 90 seconds
                    a(Math.max(0, startPosition + (int) (across * 90000)));
                } else if (e1.getX() > getWidth() / 2f) {
                    int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, startVolume + Math.round(up * max)));
                    audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                } else {
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    float from = startBrightness < 0 ? 0.5f : startBrightness;
                    attrs.screenBrightness = Math.max(0.01f, Math.min(1f, from + up));
                    window.setAttributes(attrs);
                }
                return true;
            }
        });
    }

    private AudioManager audio() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Prepares the source asynchronously; plays it once prepared when autoplay is on. */
    public void setSource(Uri uri) {
        k();
        player = new MediaPlayer();
        player.setLooping(loop);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            seekBar.setMax(mp.getDuration());
            if (pendingSeek > 0)
                mp.seekTo(pendingSeek);
            if (callback != null)
                callback.d(this);
            if (autoPlay)
                start();
        });
        player.setOnCompletionListener(mp -> {
            playPause.setText("Play");
            if (callback != null)
                callback.e(this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (callback != null)
                callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (callback != null)
                callback.onBuffering(percent);
        });
        if (surface != null)
            player.setSurface(surface);
        if (callback != null)
            callback.c(this);
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            if (callback != null)
                callback.onError(this, e);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null)
            player.setLooping(loop);
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    public void setHideControlsOnPlay(boolean hide) {
        hideOnPlay = hide;
    }

    /** Turns the swipe gestures on; the window's attributes carry the brightness. */
    public void a(Window window) {
        this.window = window;
    }

    /** Turns the swipe gestures off. */
    public void a() {
        window = null;
    }

    private void start() {
        if (player == null || !prepared)
            return;
        player.start();
        playPause.setText("Pause");
        if (callback != null)
            callback.a(this);
        if (hideOnPlay)
            showControls(false);
    }

    /** Pauses. */
    public void j() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            playPause.setText("Play");
            if (callback != null)
                callback.b(this);
        }
    }

    /** Releases the MediaPlayer. */
    public void k() {
        if (player != null) {
            pendingSeek = getCurrentPosition();
            player.release();
            player = null;
            prepared = false;
        }
    }

    /** Seeks to ms, or remembers it until the source is prepared. */
    public void a(int ms) {
        pendingSeek = ms;
        if (player != null && prepared)
            player.seekTo(ms);
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : pendingSeek;
    }

    /** Shows the controls. */
    public void b() {
        showControls(true);
    }

    private void showControls(boolean shown) {
        // The seek bar is set only when the controls are shown and does not advance during
        // playback, unlike the library's player, which updates it as the video plays.
        if (shown)
            seekBar.setProgress(getCurrentPosition());
        controls.setVisibility(shown ? VISIBLE : GONE);
        if (callback != null)
            callback.onToggleControls(this, shown);
    }

    /** A tap toggles the controls. */
    @Override
    public boolean performClick() {
        super.performClick();
        showControls(controls.getVisibility() != VISIBLE);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
