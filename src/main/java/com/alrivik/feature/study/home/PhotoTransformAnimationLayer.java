/*
 * Plays a photo transition by placing an ImageView over the source endpoint's rectangle, then
 * scaling and moving it onto the target endpoint's rectangle. The geometry is worked out in
 * startTransition only when an endpoint has changed since the last setup, and later calls reuse
 * the stored TransformState and layout params. Each transition runs one 500 ms ValueAnimator from
 * 0 to 1. The callback receives true when the animation ends normally, and false when it is
 * cancelled or when either endpoint is missing.
 */
package com.alrivik.feature.study.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * 用于处理照片位置与大小变换的过渡动画
 *
 */
public class PhotoTransformAnimationLayer extends FrameLayout {

    private TransitionEndpoint sourceEndpoint;
    private TransitionEndpoint targetEndpoint;
    private boolean targetChanged = false;

    private final ImageView imageView;

    /**
     * getLocation must fill bounds in the same coordinate space as getLocationInWindow, because
     * startTransition subtracts this layer's window position from it.
     */
    public interface TransitionEndpoint {
        // 获取到target的左上角坐标，大小由getShowWidth/getShowHeight决定
        void getLocation(@NonNull int[] bounds);

        int getShowWidth();
        int getShowHeight();
    }

    public PhotoTransformAnimationLayer(@NonNull Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
    }

    public void setSourceEndpoint(TransitionEndpoint endpoint) {
        // Each setter only raises targetChanged, so the flag records whether either endpoint was
        // replaced since the geometry was last configured.
        targetChanged |= sourceEndpoint != endpoint;
        sourceEndpoint = endpoint;
    }

    public void setTargetEndpoint(TransitionEndpoint endpoint) {
        targetChanged |= targetEndpoint != endpoint;
        targetEndpoint = endpoint;
    }

    private ValueAnimator animator;
    /**
     * Holds a single state, kept between calls and reused whenever the endpoints are unchanged.
     */
    private TransformState[] transforms;
    private final int[] windowLocation = new int[2];

    public void startTransition(
        @NonNull Bitmap bitmap,
        @NonNull ValueCallback<Boolean> callback
    ) {
        // 配置初始状态
        if (sourceEndpoint != null && targetEndpoint != null && targetChanged) {
            // Clearing the flag here lets a later call with the same endpoints skip this block and
            // keep the current layout params.
            targetChanged = false;
            final int[] sourceLocation = new int[2];
            sourceEndpoint.getLocation(sourceLocation);
            final int[] targetLocation = new int[2];
            targetEndpoint.getLocation(targetLocation);

            transforms = new TransformState[1];
            transforms[0] = new TransformState();
            // Scale is target size over source size, e.g. a 200 px wide source and a 100 px wide
            // target give scaleX 0.5.
            float scaleX = targetEndpoint.getShowWidth() * 1f / sourceEndpoint.getShowWidth();
            float scaleY = targetEndpoint.getShowHeight() * 1f / sourceEndpoint.getShowHeight();
            transforms[0].scaleX = scaleX;
            transforms[0].scaleY = scaleY;

            // 计算得到位移信息
            transforms[0].translationX = targetLocation[0] - sourceLocation[0];
            transforms[0].translationY = targetLocation[1] - sourceLocation[1];

            // config 动画前的初始位置
            getLocationInWindow(windowLocation);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sourceEndpoint.getShowWidth(), sourceEndpoint.getShowHeight());
            // The margins place the image over the source relative to this layer, e.g. source at
            // (300, 800) and layer at (0, 100) give margins 300 and 700.
            params.leftMargin = sourceLocation[0] - windowLocation[0];
            params.topMargin = sourceLocation[1] - windowLocation[1];
            String info = String.format(
                Locale.CHINA,
                "config image view (%d * %d) at top-left (%d,%d) and transform x:%f y%f to view(%d * %d) ",
                sourceEndpoint.getShowWidth(), sourceEndpoint.getShowHeight(),
                params.leftMargin, params.topMargin,
                transforms[0].translationX, transforms[0].translationY,
                targetEndpoint.getShowWidth(), targetEndpoint.getShowHeight()
            );
            imageView.setLayoutParams(params);
        }

        // 开始动画
        if (sourceEndpoint != null && targetEndpoint != null) {
            // Cancelling the running animator triggers its own cancel listener, which reports
            // false to the earlier caller before the new transition starts.
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(500);
            // A top-left pivot keeps the scaled image anchored at its top-left corner, so the
            // translation alone moves that corner from source to target.
            imageView.setPivotX(0);
            imageView.setPivotY(0);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // Scale goes linearly from 1 to the target scale over the animated value, e.g.
                // scaleX 0.5 at value 0.5 gives 0.75.
                float sx = 1f - (1f - transforms[0].scaleX) * value;
                float sy = 1f - (1f - transforms[0].scaleY) * value;
                imageView.setScaleX(sx);
                imageView.setScaleY(sy);
                float tx = transforms[0].translationX * value;
                float ty = transforms[0].translationY * value;
                imageView.setTranslationX(tx);
                imageView.setTranslationY(ty);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                // Android calls onAnimationEnd after onAnimationCancel, so this flag stops a
                // cancelled run from reporting true after it already reported false.
                private boolean canceled = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (canceled) {
                        return;
                    }
                    imageView.setImageBitmap(null);
                    callback.onReceiveValue(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The bitmap is set only when the animation actually starts, and both the
                    // image and this layer are made visible at that point.
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(VISIBLE);
                    PhotoTransformAnimationLayer.this.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                    imageView.setImageBitmap(null);
                    callback.onReceiveValue(false);
                }
            });
            animator.start();
        } else {
            // Without both endpoints nothing animates, and the caller gets false at once, on the
            // same call.
            callback.onReceiveValue(false);
        }
    }

    /**
     * Holds the target scale factors and the pixel offset from the source's top-left corner to the
     * target's.
     */
    private static class TransformState {
        private float scaleX;
        private float scaleY;
        private float translationX;
        private float translationY;
    }
}
