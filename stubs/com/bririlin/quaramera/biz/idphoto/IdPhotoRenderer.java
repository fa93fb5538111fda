package com.bririlin.quaramera.biz.idphoto;

import android.content.Context;

import com.bririlin.quaramera.jni.QuarameraLayerRender;

import java.util.concurrent.Executor;

/**
 * Stand-in for the camera SDK's ID photo renderer (not shipped with this build). It keeps the
 * photo, background and crop it is given, draws nothing, and answers every export as failed
 * (on its executor), so callers take their error path.
 */
public class IdPhotoRenderer {
    private final Executor executor;
    private IdPhotoDrawable drawable;
    private int photoWidth;
    private int photoHeight;
    private float aspectRatio;
    private int rotation;
    private int[] outputSize;
    private float cropX;
    private float cropY;
    private float cropScale;
    private float strength;
    private boolean released;

    public IdPhotoRenderer(Context context, QuarameraLayerRender render, Executor executor) {
        this.executor = executor;
    }

    public void setDrawable(IdPhotoDrawable drawable) {
        this.drawable = drawable;
    }

    public void setPhotoData(int photoWidth, int photoHeight, float aspectRatio, int rotation, int[] outputSize,
                             IdPhotoDrawable drawable, float angle, float cropX, float cropY, float cropScale,
                             float strength) {
        updatePhotoSize(photoWidth, photoHeight, aspectRatio, rotation);
        this.outputSize = outputSize;
        this.drawable = drawable;
        updateCrop(angle, cropX, cropY, cropScale, strength);
    }

    public void updatePhotoSize(int photoWidth, int photoHeight, float aspectRatio, int rotation) {
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
    }

    public void updateCrop(float angle, float cropX, float cropY, float cropScale, float strength) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropScale = cropScale;
        this.strength = strength;
    }

    /** No engine renders here: the callback hears a failed export with no bitmap. */
    public void renderAsync(IExportCallback callback, boolean highQuality) {
        if (callback == null) {
            return;
        }
        executor.execute(() -> callback.onExport(false, null));
    }

    public void release() {
        released = true;
    }
}
