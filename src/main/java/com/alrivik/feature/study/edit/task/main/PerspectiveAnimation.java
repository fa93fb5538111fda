package com.alrivik.feature.study.edit.task.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.mtransition.TransitionView;

/**
 * Plays the correction of a detected page: the picture is shown whole, then the page's quad is
 * pulled straight into an upright rectangle (the perspective-corrected page) centred in the view,
 * while the rest of the picture fades out. Built with {@link Builder}; the view to show is
 * {@link #getAnimatorView()}.
 */
public class PerspectiveAnimation {

    private static final String TAG = "PerspectiveAnimation";

    /** Works out the size of the corrected page and the transform onto it. */
    public interface PerspectiveCalculator {
        boolean isReady();

        /** The width and height of the corrected page of the quad; null when it cannot tell. */
        @Nullable
        int[] calculateWHRatio(@NonNull Point[] quad, int ratio, int angle);

        /** The homography that maps the quad onto the output corners; null when it cannot. */
        @Nullable
        double[] calculatePerspectiveTransform(@NonNull Point[] quad, @NonNull Point[] output);
    }

    /** Told when the animation starts and ends. */
    public interface AnimationListener {
        void onAnimationStart(PerspectiveAnimation animation);

        void onAnimationEnd(PerspectiveAnimation animation);
    }

    /** How the animation looks. */
    public static class Style {
        /** The colour behind the picture. */
        public int backgroundColor;
        /** The colour of the page's outline while it moves. */
        public int outlineColor;
        /** The width of that outline, in pixels. */
        public float outlineWidth;
        /** The share of the view's size the corrected page may take. */
        public float pageScale;

        public static Style createDefault() {
            Style style = new Style();
            style.backgroundColor = Color.TRANSPARENT;
            style.outlineColor = 0xFF4C7DFF;
            style.outlineWidth = 4f;
            style.pageScale = 0.8f;
            return style;
        }
    }

    public static class Builder {
        private final Context context;
        private boolean devRelease;
        private long duration = 300L;
        private Style style = Style.createDefault();
        private boolean autoStart = true;
        @Nullable
        private AnimationListener listener;
        @NonNull
        private PerspectiveCalculator calculator = new QSPerspectiveCalculator();

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** A dev build logs what the animation works out. */
        public Builder setDevRelease(boolean devRelease) {
            this.devRelease = devRelease;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setStyle(@NonNull Style style) {
            this.style = style;
            return this;
        }

        /** Whether the animation starts by itself once its source is set. */
        public Builder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder setListener(@Nullable AnimationListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCalculator(@NonNull PerspectiveCalculator calculator) {
            this.calculator = calculator;
            return this;
        }

        public PerspectiveAnimation build() {
            return new PerspectiveAnimation(this);
        }
    }

    private final boolean devRelease;
    private final long duration;
    private final Style style;
    private final boolean autoStart;
    @Nullable
    private final AnimationListener listener;
    @NonNull
    private final PerspectiveCalculator calculator;
    private final PerspectiveAnimatorView animatorView;

    PerspectiveAnimation(Builder builder) {
        devRelease = builder.devRelease;
        duration = builder.duration;
        style = builder.style;
        autoStart = builder.autoStart;
        listener = builder.listener;
        calculator = builder.calculator;
        animatorView = new PerspectiveAnimatorView(builder.context);
    }

    /**
     * The picture and its page quad (four corners in the picture's pixels, clockwise from the
     * top left). A calculator given here is used for this source instead of the builder's.
     */
    public void setSource(@NonNull Bitmap bitmap, @NonNull Point[] quad, @Nullable PerspectiveCalculator calculator) {
        PerspectiveCalculator used = calculator != null ? calculator : this.calculator;
        animatorView.setSource(bitmap, quad, pageSizeOf(quad, used));
        if (autoStart) {
            animatorView.start();
        }
    }

    @NonNull
    public View getAnimatorView() {
        return animatorView;
    }

    /** The nine values of a android.graphics.Matrix for a row-major homography (8 or 9 values). */
    @NonNull
    public static float[] toMatrixValues(@NonNull double[] homography) {
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            values[i] = i < homography.length ? (float) homography[i] : 1f;
        }
        return values;
    }

    private int[] pageSizeOf(Point[] quad, PerspectiveCalculator used) {
        int[] size = null;
        if (used.isReady()) {
            try {
                size = used.calculateWHRatio(quad, 0, 0);
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                size = null;
            }
        }
        if (size == null || size.length < 2 || size[0] <= 0 || size[1] <= 0) {
            // The mean of the opposite sides, as the corrected page would have them.
            float top = distance(quad[0], quad[1]);
            float bottom = distance(quad[3], quad[2]);
            float left = distance(quad[0], quad[3]);
            float right = distance(quad[1], quad[2]);
            size = new int[]{Math.max(1, Math.round((top + bottom) / 2f)), Math.max(1, Math.round((left + right) / 2f))};
        }
        if (devRelease) {
            Log.d(TAG, "corrected page " + size[0] + "x" + size[1]);
        }
        return size;
    }

    private static float distance(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** The view that draws the animation. */
    public class PerspectiveAnimatorView extends View implements TransitionView {

        private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix drawMatrix = new Matrix();
        private final Path quadPath = new Path();
        private final RectF resultRect = new RectF();
        @Nullable
        private Bitmap bitmap;
        @Nullable
        private Point[] quad;
        private int[] pageSize = new int[]{1, 1};
        private float progress;
        @Nullable
        private ValueAnimator animator;

        PerspectiveAnimatorView(Context context) {
            super(context);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setColor(style.outlineColor);
            outlinePaint.setStrokeWidth(style.outlineWidth);
            setBackgroundColor(style.backgroundColor);
        }

        void setSource(Bitmap bitmap, Point[] quad, int[] pageSize) {
            this.bitmap = bitmap;
            this.quad = quad;
            this.pageSize = pageSize;
            progress = 0f;
            invalidate();
        }

        /** The size of the corrected page as the view shows it at the end. */
        @NonNull
        public int[] getPerspectiveSize() {
            RectF rect = getPerspectiveResultRect();
            return new int[]{Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height()))};
        }

        /** Where the corrected page ends up in the view. */
        @NonNull
        public RectF getPerspectiveResultRect() {
            int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
            int height = getHeight() > 0 ? getHeight() : getMeasuredHeight();
            if (width <= 0 || height <= 0) {
                resultRect.set(0, 0, pageSize[0], pageSize[1]);
                return resultRect;
            }
            float scale = Math.min(width * style.pageScale / pageSize[0], height * style.pageScale / pageSize[1]);
            float w = pageSize[0] * scale;
            float h = pageSize[1] * scale;
            resultRect.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
            return resultRect;
        }

        /** Plays the animation from the picture to the corrected page. */
        public void start() {
            if (animator != null) {
                animator.cancel();
            }
            ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
            a.setDuration(duration);
            a.setInterpolator(new DecelerateInterpolator());
            a.addUpdateListener(va -> {
                progress = (float) va.getAnimatedValue();
                invalidate();
            });
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationStart(PerspectiveAnimation.this);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd(PerspectiveAnimation.this);
                    }
                }
            });
            animator = a;
            a.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (animator != null) {
                animator.cancel();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Bitmap bmp = bitmap;
            Point[] q = quad;
            if (bmp == null || bmp.isRecycled() || q == null || q.length != 4 || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // The picture fitted into the view, where the quad starts.
            float fit = Math.min((float) getWidth() / bmp.getWidth(), (float) getHeight() / bmp.getHeight());
            float dx = (getWidth() - bmp.getWidth() * fit) / 2f;
            float dy = (getHeight() - bmp.getHeight() * fit) / 2f;
            float[] src = new float[8];
            for (int i = 0; i < 4; i++) {
                src[i * 2] = q[i].x * fit + dx;
                src[i * 2 + 1] = q[i].y * fit + dy;
            }
            RectF end = getPerspectiveResultRect();
            float[] target = {end.left, end.top, end.right, end.top, end.right, end.bottom, end.left, end.bottom};
            float[] dst = new float[8];
            for (int i = 0; i < 8; i++) {
                dst[i] = src[i] + (target[i] - src[i]) * progress;
            }
            // The picture is first fitted, then its quad is carried onto the moving quad.
            Matrix fitMatrix = new Matrix();
            fitMatrix.setScale(fit, fit);
            fitMatrix.postTranslate(dx, dy);
            Matrix warp = new Matrix();
            warp.setPolyToPoly(src, 0, dst, 0, 4);
            drawMatrix.set(fitMatrix);
            drawMatrix.postConcat(warp);

            // Outside the page the picture fades out as the page straightens.
            bitmapPaint.setAlpha(Math.round(255 * (1f - progress)));
            canvas.drawBitmap(bmp, drawMatrix, bitmapPaint);
            quadPath.reset();
            quadPath.moveTo(dst[0], dst[1]);
            quadPath.lineTo(dst[2], dst[3]);
            quadPath.lineTo(dst[4], dst[5]);
            quadPath.lineTo(dst[6], dst[7]);
            quadPath.close();
            canvas.save();
            canvas.clipPath(quadPath);
            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(bmp, drawMatrix, bitmapPaint);
            canvas.restore();
            outlinePaint.setAlpha(Math.round(255 * (1f - progress)));
            canvas.drawPath(quadPath, outlinePaint);
        }
    }
}
