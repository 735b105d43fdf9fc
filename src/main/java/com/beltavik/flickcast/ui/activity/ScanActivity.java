/*
 * Runs the camera preview on a SurfaceView and decodes each preview frame with ZXing's QR reader.
 * On the first frame that decodes, its text becomes the data Uri of an InternalVideoPlayerActivity
 * intent and this screen finishes. The camera is opened in onResume and released in onPause, and
 * startPreview runs again from surfaceCreated because the surface may not exist yet when onResume
 * first runs.
 */
package com.beltavik.flickcast.ui.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Shows the camera preview and reads each frame for a QR code. A stream link found there opens
 * the player on it, and this screen closes.
 */
public class ScanActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceView preview;
    /**
     * One reader is reused for every frame.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        try {
            // If the surface is not ready yet this attaches nothing useful; surfaceCreated calls
            // startPreview again once it is.
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release so no frame reaches onPreviewFrame for a released
        // camera; nulling camera makes surfaceCreated skip the preview while paused.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Preview frames are NV21, whose first width * height bytes are the luminance that the reader
     * needs.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read for each frame, so the crop always spans the whole frame: a 640 by 480
        // preview gives a 640 by 480 window at offset 0, 0.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Unhooking the callback first keeps frames already queued from starting a second
            // player before finish takes effect.
            camera.setPreviewCallback(null);
            startActivity(new Intent(this, InternalVideoPlayerActivity.class)
                    .setData(Uri.parse(result.getText())));
            finish();
        } catch (ReaderException e) {
            // No code in this frame: the next one is read.
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null)
            startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
