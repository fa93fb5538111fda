/*
 * Decodes the page image, mask and optional guide on a new thread, hands them over through the
 * given handler, then runs a 1.5 s ValueAnimator whose progress drives onDraw. Callers set data
 * with setHighLightInfo and call start; destroy cancels the animator, recycles the bitmaps and
 * makes a decode still running discard its result. onDraw fits the image centred in the view,
 * covers it with a black dim layer that peaks half way, and erases that layer where the mask is
 * opaque.
 */
package com.alrivik.feature.study.edit.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws a page image with the region of a contour result highlighted: the image is dimmed except
 * where the mask is set, and the highlight pulses while the animation runs. The mask and guide
 * data are Base64-encoded images laid over the whole page image (the guide, when given, is drawn
 * over the highlight). Images are decoded off the main thread; results come back on the handler.
 */
public class MaskHighLightAnimationView extends View {
    /** Marker for the callbacks that follow one animation step. */
    public interface AnimationCallback {
    }

    private static final long DURATION = 1500L;
    /**
     * Peak alpha of the dim layer out of 255; the drawn alpha is this times strength, so 153 at
     * the peak and (int)(153 * 0.3) = 45 at the floor.
     */
    private static final int DIM_ALPHA = 153;

    private final int backgroundColor;
    private final Handler handler;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * DST_OUT removes the destination where the mask is opaque, so drawn inside the dim layer it
     * clears the dim and the image below shows undimmed.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();

    private String imagePath;
    private String maskData;
    private String guideData;
    private Bitmap image;
    private Bitmap mask;
    private Bitmap guide;
    private Runnable onAnimationStep;
    private Animator.AnimatorListener animatorListener;
    private ValueAnimator animator;
    private float progress;
    private boolean stepped;
    /**
     * Written by destroy and read in the posted decode result on the handler's thread; volatile
     * keeps the write visible there, so an in-flight decode recycles its bitmaps instead of
     * installing them.
     */
    private volatile boolean destroyed;

    public MaskHighLightAnimationView(Context context, int backgroundColor, Handler handler) {
        super(context);
        this.backgroundColor = backgroundColor;
        this.handler = handler;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setHighLightInfo(String imagePath, @Nullable String maskData, @Nullable String guideData) {
        this.imagePath = imagePath;
        this.maskData = maskData;
        this.guideData = guideData;
    }

    /** Run once, half way through the animation (the highlight is then fully shown). */
    public void setOnAnimationStep(Runnable onAnimationStep) {
        this.onAnimationStep = onAnimationStep;
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        // Attached only in startAnimator, so it must be set before the decode result arrives to
        // take part in that run.
        this.animatorListener = animatorListener;
    }

    /**
     * Decodes the image (fitted into size[0] x size[1]) and the mask, then starts the animation.
     * The callback gets true once the animation started, false when an image could not be read.
     */
    public void start(@NonNull final int[] size, @Nullable final ValueCallback<Boolean> callback) {
        // The fields are copied before the thread starts, so the decode uses the values current at
        // the call even if setHighLightInfo runs again.
        final String path = imagePath;
        final String maskText = maskData;
        final String guideText = guideData;
        new Thread(() -> {
            final Bitmap decodedImage = decodeFile(path, size[0], size[1]);
            final Bitmap decodedMask = decodeBase64(maskText);
            final Bitmap decodedGuide = decodeBase64(guideText);
            handler.post(() -> {
                // The guide may be null without failing the start; the image and mask may not.
                // Anything decoded is recycled before the callback hears false.
                if (destroyed || decodedImage == null || decodedMask == null) {
                    recycle(decodedImage, decodedMask, decodedGuide);
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.FALSE);
                    }
                    return;
                }
                image = decodedImage;
                mask = decodedMask;
                guide = decodedGuide;
                startAnimator();
                if (callback != null) {
                    callback.onReceiveValue(Boolean.TRUE);
                }
            });
        }, "MaskHighLight").start();
    }

    private void startAnimator() {
        stepped = false;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            // Fires on the first frame at or past half way, about 750 ms in; stepped, reset in
            // startAnimator, keeps it to once per start.
            if (!stepped && progress >= 0.5f) {
                stepped = true;
                if (onAnimationStep != null) {
                    onAnimationStep.run();
                }
            }
            invalidate();
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        Bitmap img = image;
        if (img == null || img.isRecycled()) {
            return;
        }
        // Fit-centre: a 2000x1000 image in a 1000x800 view gives scale min(0.5, 0.8) = 0.5, a
        // 1000x500 rect from (0,150) to (1000,650).
        float scale = Math.min(getWidth() / (float) img.getWidth(), getHeight() / (float) img.getHeight());
        float w = img.getWidth() * scale;
        float h = img.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        canvas.drawBitmap(img, null, imageRect, paint);

        // The dim layer rises and falls with the animation; the mask cuts the highlight out of it.
        float strength = progress <= 0.5f ? progress * 2f : (1f - progress) * 2f;
        // Strength rises from 0 to 1 over the first half and falls back after, floored at 0.3:
        // progress 0.25 gives 0.5, progress 0 or 1 gives 0.3.
        strength = Math.max(strength, 0.3f);
        // The layer bounded to imageRect isolates the dim, so DST_OUT erases only the dim and not
        // the image drawn before it; restoreToCount composites it back.
        int save = canvas.saveLayer(imageRect, null);
        canvas.drawColor(Color.argb((int) (DIM_ALPHA * strength), 0, 0, 0));
        Bitmap m = mask;
        if (m != null && !m.isRecycled()) {
            // The whole mask is stretched onto imageRect, so its pixels map onto the page
            // proportionally whatever its own size.
            canvas.drawBitmap(m, new Rect(0, 0, m.getWidth(), m.getHeight()), imageRect, maskPaint);
        }
        canvas.restoreToCount(save);
        Bitmap g = guide;
        if (g != null && !g.isRecycled()) {
            // The guide fades with the dim; alpha is set back to 255 because the same paint also
            // draws the page image.
            paint.setAlpha((int) (255 * strength));
            canvas.drawBitmap(g, null, imageRect, paint);
            paint.setAlpha(255);
        }
    }

    /** Stops the animation and frees the images. */
    public void destroy() {
        destroyed = true;
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        recycle(image, mask, guide);
        image = null;
        mask = null;
        guide = null;
    }

    private static void recycle(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Nullable
    private static Bitmap decodeFile(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while the next halving still meets the target on both sides, so
            // the result is never smaller than asked: 4000x3000 into 1000x750 stops at 4, as 8
            // would give 500 wide. A non-positive target decodes at full size.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Nullable
    private static Bitmap decodeBase64(@Nullable String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // A "data:" prefix up to the first comma is dropped before decoding; a string without
            // it is decoded whole. Invalid Base64 ends in null through the catch.
            int comma = data.indexOf(',');
            byte[] bytes = Base64.decode(data.startsWith("data:") && comma > 0 ? data.substring(comma + 1) : data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
