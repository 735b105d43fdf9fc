package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.a.a.g.d;

/**
 * Stand-in for an image loader, loading video thumbnails only. The loader is also its own request:
 * b(context).a(path), then a(float) and a(d) in any order, then a(ImageView).
 */
public class c_2 {

    private String path;
    private float sizeMultiplier = 1f;
    private d options = new d();

    public static c_2 b(Context context) {
        return new c_2();
    }

    public c_2 a(String path) {
        this.path = path;
        return this;
    }

    /** Thumbnail size as a fraction of the frame. */
    public c_2 a(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public c_2 a(d options) {
        this.options = options;
        return this;
    }

    /**
     * Shows the placeholder now, then a frame of the video read off the main thread. The view's tag
     * holds the path it was last bound to, so a late frame for an earlier path is dropped.
     */
    public void a(final ImageView view) {
        final String p = path;
        final float m = sizeMultiplier;
        if (options.placeholder() != 0)
            view.setImageResource(options.placeholder());
        view.setTag(p);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap frame = null;
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(p);
                frame = retriever.getFrameAtTime();
                if (frame == null)
                    frame = retriever.getFrameAtTime(0);
            } catch (Exception e) {
                // unreadable: keep the placeholder
            }
            if (frame == null)
                return;
            if (m > 0 && m != 1f)
                frame = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * m)),
                        Math.max(1, (int) (frame.getHeight() * m)), true);
            final Bitmap shown = frame;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (view.getTag() == p)
                    view.setImageBitmap(shown);
            });
        });
    }
}
