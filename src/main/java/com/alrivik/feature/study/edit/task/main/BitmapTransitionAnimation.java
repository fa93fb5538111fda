/*
 * Animates a bitmap from where a source ImageView draws it to where a target ImageView would draw
 * it, by scaling and moving the source view with a 0-to-1 ValueAnimator. Callers configure a
 * Builder, call build, then setViews and setBitmap, then start. start reads both views' window
 * positions and drawn rects, so both views must already be laid out. When the animator ends or is
 * cancelled, onAnimationFinished undoes the source transform, hides the source and shows the
 * target, optionally posting a downscaled copy. Most methods first offer their call to the
 * ISurgeon instrument and skip their own body when it supports that key.
 */
package com.alrivik.feature.study.edit.task.main;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import debug.DebugLog;

import java.util.Locale;

public class BitmapTransitionAnimation {
    /**
     * Instrument consulted by the outer class's methods; for any key it does not support, the
     * method runs its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Returns the matrix a view would use to draw the bitmap. start maps the bitmap bounds through
     * it to get the target's drawn rect, and onAnimationFinished passes it to BackupDevice.
     */
    public interface MatrixProvider {
        Matrix computeMatrix(ImageView relatedView, Bitmap bitmap);
    }

    public static class DefaultMatrixProvider implements MatrixProvider {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public Matrix computeMatrix(ImageView relatedView, Bitmap bitmap) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Matrix) surgeon.surgeon$dispatch("1", new Object[]{this, relatedView, bitmap});
            }
            // A throwaway ImageView with the same scale type and bitmap is measured and laid out
            // at exactly the related view's measured size, because the image matrix depends on the
            // view's size; the related view itself is not touched. An unmeasured related view
            // gives 0x0, and the matrix then maps the bitmap to an empty rect.
            var tmp = new ImageView(relatedView.getContext());
            tmp.setScaleType(relatedView.getScaleType());
            tmp.setImageBitmap(bitmap);
            tmp.measure(View.MeasureSpec.makeMeasureSpec(relatedView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(relatedView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            tmp.layout(0, 0, relatedView.getMeasuredWidth(), relatedView.getMeasuredHeight());
            return tmp.getImageMatrix();
        }
    }

    /**
     * The built instance keeps this Builder and reads debugEnabled and interpolator in start and
     * skipLayout in onAnimationFinished, so later setter calls still take effect; only duration is
     * copied into the animator at construction.
     */
    public static class Builder {
        private static transient ISurgeon $surgeonFlag;

        private final Context context;

        private boolean debugEnabled;
        /**
         * Milliseconds given to the ValueAnimator; if never set it stays 0.
         */
        private long duration;
        /**
         * When true, onAnimationFinished posts a BackupDevice so that the target later shows a
         * copy scaled to its drawn size.
         */
        private boolean skipLayout;
        /**
         * Null keeps the animator's default interpolator.
         */
        private TimeInterpolator interpolator;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebugEnabled(boolean debug) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Builder) surgeon.surgeon$dispatch("3", new Object[]{this, debug});
            }
            this.debugEnabled = debug;
            return this;
        }

        public Builder setDuration(long duration) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (Builder) surgeon.surgeon$dispatch("2", new Object[]{this, duration});
            }
            this.duration = duration;
            return this;
        }

        public Builder setSkipLayout(boolean skip) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (Builder) surgeon.surgeon$dispatch("5", new Object[]{this, skip});
            }
            this.skipLayout = skip;
            return this;
        }

        public Builder setInterpolator(TimeInterpolator interpolator) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (Builder) surgeon.surgeon$dispatch("4", new Object[]{this, interpolator});
            }
            this.interpolator = interpolator;
            return this;
        }

        public BitmapTransitionAnimation build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                return (BitmapTransitionAnimation) surgeon.surgeon$dispatch("6", new Object[]{this});
            }
            return new BitmapTransitionAnimation(this);
        }
    }

    private final Builder builder;
    private final ValueAnimator animator;
    private ImageView sourceView; // 原始的 image-view
    private ImageView targetView; // 对应的 image-view
    private Bitmap bitmap;

    BitmapTransitionAnimation(Builder builder) {
        this.builder = builder;
        // Produces fractions from 0 to 1, which the update listener installed by start turns into
        // scale and translation.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(builder.duration);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            // This instrument key runs after setup and does not replace it.
            surgeon.surgeon$dispatch("7", new Object[]{this, null});
        }
    }

    public void setViews(ImageView sourceView, ImageView targetView, MatrixProvider matrixProvider) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, sourceView, targetView, matrixProvider});
            return;
        }
        this.sourceView = sourceView;
        this.targetView = targetView;
        // A GONE view is skipped by measure and layout, so it would report 0x0 and the provider
        // would map the bitmap to an empty rect; INVISIBLE keeps it laid out yet hidden until
        // onAnimationFinished shows it.
        if (this.targetView.getVisibility() == View.GONE) {
            this.targetView.setVisibility(View.INVISIBLE);
        }
        // A null provider falls back to DefaultMatrixProvider, so start and onAnimationFinished
        // can call matrixProvider without a null check.
        this.matrixProvider = matrixProvider != null ? matrixProvider : new DefaultMatrixProvider();
    }

    /**
     * Exposes the single animator so callers can add their own listeners; start removes only the
     * listeners it added itself.
     */
    public ValueAnimator getAnimator() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (ValueAnimator) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return animator;
    }

    public void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        // This second instrument key does not skip the rest of reset.
        ISurgeon releaseSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(releaseSurgeon, "8")) {
            releaseSurgeon.surgeon$dispatch("8", new Object[]{this, null});
        }
        // cancel() must run before targetView and matrixProvider are cleared. A running animator
        // calls the cancel and end callbacks synchronously, and those reach onAnimationFinished,
        // which uses them. sourceView must already be set by setViews.
        // Nothing in this class sets this back to false, so after reset this instance never starts
        // again.
        cancelled = true;
        animator.cancel();
        bitmap = null;
        targetView = null;
        matrixProvider = null;
        sourceView.setImageBitmap(null);
    }

    /**
     * Must be set before start, which returns false for a null or recycled bitmap; the same bitmap
     * is later shown on the target.
     */
    public void setBitmap(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, bitmap});
            return;
        }
        this.bitmap = bitmap;
    }

    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Animator.AnimatorListener animatorListener;

    private MatrixProvider matrixProvider;
    /**
     * Set only by reset; once it is true, start returns false.
     */
    private boolean cancelled;

    public boolean start() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // Refuses to run after reset or without a usable bitmap; in that case no view is changed.
        if (cancelled || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // The source shows the bitmap first, so that getImageMatrix below describes this bitmap.
        sourceView.setVisibility(View.VISIBLE);
        sourceView.setImageBitmap(bitmap);

        // Bitmap bounds mapped through the source's image matrix give the rect the bitmap occupies
        // inside the source view; the window location added later puts that rect in window
        // coordinates.
        RectF sourceRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int[] fromLocation = new int[2];
        sourceView.getLocationInWindow(fromLocation);
        sourceView.getImageMatrix().mapRect(sourceRect);

        RectF toRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int[] toLocation = new int[2];
        targetView.getLocationInWindow(toLocation);
        // The target is not changed here; its drawn rect comes from the provider, which by default
        // lays out a copy of the target.
        matrixProvider.computeMatrix(targetView, bitmap).mapRect(toRect);

        // Translation is the distance between the two rect centres in window coordinates,
        // truncated to int. Example: the source sits at window (0,0) and draws 200x100 centred at
        // (100,50); the target sits at (0,300) and draws 400x200 centred at (200,100). translateX
        // is 0+200-(0+100) = 100 and translateY is 300+100-(0+50) = 350.
        int translateX = (int) (toLocation[0] + toRect.centerX() - (fromLocation[0] + sourceRect.centerX()));
        int translateY = (int) (toLocation[1] + toRect.centerY() - (fromLocation[1] + sourceRect.centerY()));
        // Scale is the ratio of the drawn rects' sizes; in the example both scaleX and scaleY are
        // 400/200 = 200/100 = 2.
        float scaleX = toRect.width() / sourceRect.width();
        float scaleY = toRect.height() / sourceRect.height();

        if (builder.debugEnabled) {
            String.format(
                    Locale.CHINA,
                    "start animation \n" +
                            "translate_x: %d ; translate_y : %d ; scale_x : %.3f ; scale_y : %.3f\n" +
                            "from location(%d,%d)-%s  to location(%d,%d)-%s",
                    translateX, translateY, scaleX, scaleY, fromLocation[0], fromLocation[1], sourceRect, toLocation[0], toLocation[1], toRect
            );
            // An empty target rect means the target had no measured size when the matrix was
            // computed. The log walks every ViewGroup ancestor and records its class, visibility,
            // attachment and measured size, to show which one hides the target or keeps it from
            // being laid out.
            if (toRect.width() == 0 && toRect.height() == 0) {
                StringBuilder stringBuilder = new StringBuilder();
                ViewGroup parent = null;
                View view = targetView;
                while (view != null && view.getParent() instanceof ViewGroup) {
                    parent = (ViewGroup) view.getParent();
                    view = parent;
                    if (parent == null) {
                        break;
                    }
                    stringBuilder.append("\n->").append(parent.getClass().getCanonicalName()).append(";visible:")
                            .append(parent.getVisibility()).append(";attach:")
                            .append(parent.isAttachedToWindow())
                            .append(";w*h:").append(parent.getMeasuredWidth())
                            .append("*").append(parent.getMeasuredHeight());
                }
                Log.e("ImageViewAnimation", String.format(Locale.CHINA, "start animation error\n" +
                        "to image view is not ready ; check state \n" +
                        "visible:%d (should not be View.GONE) \n" +
                        "attach_to_window: %b (should be true) \n" +
                        "measure_width:%d (should > 0) measure_height:%d (should > 0) \n" +
                        "!!!! all view group parent should not be GONE !!! %s", targetView.getVisibility(), targetView.isAttachedToWindow(),
                        targetView.getMeasuredWidth(), targetView.getMeasuredHeight(),
                        stringBuilder.toString()));
                DebugLog.reportError();
            }
        }

        // start can run more than once; the previous update listener captured the old values and
        // is removed so two listeners do not drive the same view properties.
        if (updateListener != null) {
            animator.removeUpdateListener(updateListener);
        }
        // Blends linearly from the identity to the final transform by the animated fraction: with
        // scaleX 2 and translateX 100, a fraction of 0.5 gives scale 1.5 and translation 50. These
        // setters overwrite any scale or translation the source view already had.
        updateListener = animation -> {
            float fraction = (float) animation.getAnimatedValue();
            sourceView.setScaleX(1.0f + (scaleX - 1.0f) * fraction);
            sourceView.setScaleY(1.0f + (scaleY - 1.0f) * fraction);
            sourceView.setTranslationX(translateX * fraction);
            sourceView.setTranslationY(translateY * fraction);
        };
        // Removes the listener added by a previous start; on the first call it is still null.
        animator.removeListener(animatorListener);

        if (builder.interpolator != null) {
            animator.setInterpolator(builder.interpolator);
        }
        // Ending and cancelling both finish the transition; the start and repeat callbacks do no
        // work of their own.
        animatorListener = new Animator.AnimatorListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimationStart(Animator animation) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, animation});
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, animation});
                    return;
                }
                onAnimationFinished(BitmapTransitionAnimation.this);
            }

            // ValueAnimator.cancel on a running animator reports cancel and then end, so
            // onAnimationFinished runs twice for one cancellation; each pass applies the same view
            // settings and, with skipLayout, posts another BackupDevice.
            @Override
            public void onAnimationCancel(Animator animation) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{this, animation});
                    return;
                }
                onAnimationFinished(BitmapTransitionAnimation.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    surgeon.surgeon$dispatch("4", new Object[]{this, animation});
                }
            }
        };
        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);
        // The final view state is applied only in onAnimationFinished, not here.
        animator.start();
        return true;
    }

    /**
     * Puts the views in their end state: the source loses its animation transform and is hidden,
     * and the target is shown with the bitmap. It reads targetView, bitmap and matrixProvider, so
     * these must still be set when it runs, which is why reset cancels before clearing them.
     */
    static void onAnimationFinished(BitmapTransitionAnimation animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{animation});
            return;
        }
        ISurgeon resetSurgeon = $surgeonFlag;
        // This instrument key replaces only the transform reset; the visibility and target updates
        // below still run.
        if (InstrumentAPI.support(resetSurgeon, "6")) {
            resetSurgeon.surgeon$dispatch("6", new Object[]{animation});
        } else {
            // 重置一下动画参数
            animation.sourceView.setTranslationY(0f);
            animation.sourceView.setTranslationX(0f);
            animation.sourceView.setScaleX(1f);
            animation.sourceView.setScaleY(1f);
        }
        // INVISIBLE rather than GONE keeps the source's space in the layout.
        animation.sourceView.setVisibility(View.INVISIBLE);

        ImageView target = animation.targetView;
        target.setVisibility(View.VISIBLE);
        target.setImageBitmap(animation.bitmap);

        // The matrix is computed for the target after the target has the bitmap; it is only used
        // when skipLayout is set.
        Matrix matrix = animation.matrixProvider.computeMatrix(target, animation.bitmap);
        if (animation.builder.skipLayout) {
            // The bitmap and matrix are captured now; the posted task runs later from the target's
            // message queue.
            target.post(new BackupDevice(animation.bitmap, matrix, target));
        }
    }

    /**
     * Shows the bitmap on the view, first shrinking it to the size at which the matrix draws it. A
     * null or recycled bitmap leaves the view unchanged.
     */
    public static void showScaledBitmap(Bitmap bitmap, Matrix presentMatrix, ImageView bitmapImageView) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The instrument can supply the bitmap to show in place of the scaling below.
            bitmap = (Bitmap) surgeon.surgeon$dispatch("1", new Object[]{bitmap, presentMatrix});
        } else {
            RectF viewportRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF mappedViewport = new RectF(viewportRect);
            presentMatrix.mapRect(mappedViewport);
            // Only scales down, and only when both dimensions exceed the drawn size. A 4000x3000
            // bitmap drawn at 0.25 maps to 1000x750 and is replaced by a 1000x750 copy. A bitmap
            // drawn at 2x, or one wider but not taller than its drawn rect, is shown as it is.
            // Target sizes are truncated to int.
            if (mappedViewport.width() > 0 && bitmap.getHeight() > 0 && (bitmap.getWidth() > mappedViewport.width() && bitmap.getHeight() > mappedViewport.height())) {
                bitmap = BitmapFactoryUtils.scaleBitmap(bitmap, (int)mappedViewport.width(), (int)mappedViewport.height(), false);
            }
        }
        Bitmap finalFitBitmap = bitmap;
        // The view update is posted, so it runs later on the UI thread instead of inside this
        // call.
        bitmapImageView.post(() -> {
            bitmapImageView.setImageBitmap(finalFitBitmap);
        });
    }

    /** Posted after layout: shows the bitmap on the target, scaled down to the size the matrix draws it at. */
    static final class BackupDevice implements Runnable {
        private final Bitmap bitmap;
        private final Matrix matrix;
        private final ImageView target;

        BackupDevice(Bitmap bitmap, Matrix matrix, ImageView target) {
            this.bitmap = bitmap;
            this.matrix = matrix;
            this.target = target;
        }

        @Override
        public void run() {
            showScaledBitmap(bitmap, matrix, target);
        }
    }
}
