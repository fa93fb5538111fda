/*
 * The export and compose calls report failure through the given executor and skip a null callback;
 * compose hands back an array of empty slots, one per background or none when backgrounds is null,
 * and the editor ignores the render it is given.
 */
package com.bririlin.quaramera.biz.idphoto;

import android.content.Context;
import android.graphics.Bitmap;

import com.bririlin.quaramera.jni.QuarameraLayerRender;

import java.util.concurrent.Executor;

/**
 * Stand-in for the camera SDK's ID photo editor (not shipped with this build). It keeps the photo,
 * background, beauty values and direction it is given, draws nothing, and answers every export
 * and compose as failed (on its executor), so callers take their error path.
 */
public class IDPhotoEditor {
    protected final Context context;
    protected final Executor executor;
    private Bitmap cutoutBitmap;
    private Bitmap resultBitmap;
    private IdPhotoSize photoSize;
    private float[] cropBox;
    private int[] defaultSize;
    private IdPhotoDrawable background;
    private float[] beautyParams = new float[5];
    private IDPhotoEditorNative.DIRECTION direction = IDPhotoEditorNative.DIRECTION.NO;
    private int viewWidth;
    private int viewHeight;
    private boolean destroyed;

    public IDPhotoEditor(Context context, QuarameraLayerRender render, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    public void setup(Bitmap cutoutBitmap, Bitmap resultBitmap, IdPhotoSize photoSize, float[] cropBox, int[] defaultSize,
                      IdPhotoDrawable background, float filter, float smooth, float thin, float white, float filterIntensity) {
        updateImage(cutoutBitmap, resultBitmap, photoSize, cropBox);
        this.defaultSize = defaultSize;
        this.background = background;
        setBeautyParams(filter, smooth, thin, white, filterIntensity);
    }

    public void updateImage(Bitmap cutoutBitmap, Bitmap resultBitmap, IdPhotoSize photoSize, float[] cropBox) {
        this.cutoutBitmap = cutoutBitmap;
        this.resultBitmap = resultBitmap;
        this.photoSize = photoSize;
        this.cropBox = cropBox;
    }

    public void setBackground(IdPhotoDrawable background) {
        this.background = background;
    }

    public void setBeautyParams(float filter, float smooth, float thin, float white, float filterIntensity) {
        beautyParams = new float[]{filter, smooth, thin, white, filterIntensity};
    }

    public void setDirection(IDPhotoEditorNative.DIRECTION direction) {
        this.direction = direction;
    }

    /** Applies the pending edits to the photo; the stand-in has nothing to draw. */
    public void applyEdit() {
    }

    public void exportImage(IExportCallback callback, boolean original) {
        if (callback != null) {
            executor.execute(() -> callback.onExport(false, null));
        }
    }

    public void composeBackgrounds(IDPhotoComposeCallback callback, IdPhotoDrawable[] backgrounds) {
        if (callback != null) {
            executor.execute(() -> callback.onResult(false, new Bitmap[backgrounds == null ? 0 : backgrounds.length]));
        }
    }

    public void onSizeChanged(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void destroy() {
        destroyed = true;
        cutoutBitmap = null;
        resultBitmap = null;
    }
}
