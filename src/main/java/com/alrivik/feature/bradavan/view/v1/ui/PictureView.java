/*
 * Decodes a picture's bytes with BitmapFactory, optionally picking a power-of-two sample size from
 * the longest side of the view or screen, and shows it with the config's scale type. Pinch zoom is
 * kept as a scale between 1 and 4 plus a matrix; zooming switches to matrix scaling seeded from
 * the current fit, and going back to 1 or loading a new picture restores the configured scale
 * type. While zoomed or with several fingers down, the zoom gesture consumes the touches.
 */
package com.alrivik.feature.bradavan.view.v1.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.uc.imagecodec.export.ImageCodec_PictureView;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

/**
 * Shows one picture from its bytes, decoded at about the view's size when asked to, and lets the
 * user zoom it with two fingers when the config allows.
 */
public class PictureView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final ImageCodec_PictureView.Config config;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;

    public PictureView(Context context, ImageCodec_PictureView.Config config) {
        super(context);
        // A null config falls back to defaults, and fit-center applies when the config names no
        // scale type.
        this.config = config != null ? config : new ImageCodec_PictureView.Config();
        setScaleType(this.config.scaleType != null ? this.config.scaleType : ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..4, and the factor applied is the ratio of new to old scale, so the
                // matrix ends at exactly the clamped scale; at 3.5 a gesture factor of 1.5 gives
                // next 4 and factor of about 1.14.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    /** The zoom factor; 1 when not zoomed. */
    public float getScale() {
        return scale;
    }

    /**
     * Decodes the picture (down-sampled to the view or screen size when the config enables it)
     * and shows it; the listener learns the outcome.
     */
    public void setImageData(byte[] data, ImageDecodeListener listener) {
        if (data == null || data.length == 0) {
            if (listener != null) {
                listener.onDecodeFailed("empty data");
            }
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (config.enableDownSampling) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first pass reads only the picture's size, without decoding any pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int target = Math.max(getWidth(), getHeight());
            if (target <= 0) {
                target = Math.max(getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels);
            }
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // Doubles the sample while the halved side still reaches the target: 4000 px against
            // 1080 gives sample 2 (2000 px), since 4000 / 4 = 1000 falls short. When the size
            // could not be read, longest is not positive and the sample stays 1.
            while (longest / (sample * 2) >= target) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            if (listener != null) {
                listener.onDecodeFailed("decode failed");
            }
            return;
        }
        ImageDrawable drawable = new ImageDrawable(bitmap);
        // Reset before showing, so a new picture never inherits the previous one's zoom.
        resetZoom();
        setImageDrawable(drawable);
        if (listener != null) {
            listener.onDecodeSuccess(drawable);
        }
    }

    private void resetZoom() {
        scale = 1f;
        zoomMatrix.reset();
        setScaleType(config.scaleType != null ? config.scaleType : ScaleType.FIT_CENTER);
    }

    private void applyZoom() {
        // At scale 1 the zoom matrix is dropped entirely and the configured scale type comes back.
        if (scale <= 1f) {
            resetZoom();
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // The fit matrix is folded in once, when switching to matrix mode, so the picture does
            // not jump from where the fit had placed it.
            zoomMatrix.preConcat(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(zoomMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config.canZoom && getDrawable() != null) {
            scaleDetector.onTouchEvent(event);
            // A single finger at scale 1 falls through to the normal handling; otherwise the zoom
            // keeps the event.
            if (scale > 1f || event.getPointerCount() > 1) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
