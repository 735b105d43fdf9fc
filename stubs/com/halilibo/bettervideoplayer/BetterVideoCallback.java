package com.halilibo.bettervideoplayer;

/** Stand-in for the video view's listener interface: what BetterVideoPlayer reports. */
public interface BetterVideoCallback {

    /** Started playing. */
    void a(BetterVideoPlayer player);

    /** Paused. */
    void b(BetterVideoPlayer player);

    /** Preparing the source. */
    void c(BetterVideoPlayer player);

    /** Prepared. */
    void d(BetterVideoPlayer player);

    /** Reached the end. */
    void e(BetterVideoPlayer player);

    void onError(BetterVideoPlayer player, Exception e);

    void onBuffering(int percent);

    void onToggleControls(BetterVideoPlayer player, boolean shown);
}
