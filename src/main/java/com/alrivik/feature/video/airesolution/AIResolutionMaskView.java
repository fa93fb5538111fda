/*
 * A full-size overlay that plays a one-shot sweep on a single gradient bar and consumes every
 * touch that reaches it. The bar is a SimpleProgress whose fill is clipped horizontally toward the
 * end edge, so setPercent controls how much of it shows. playAnimation() resets the bar to
 * transparent and full, then runs three animators one after another. It fades in, holds, and
 * finally lowers the percent from 100 to 0. hide() cancels that set and clears the alpha; both
 * methods cancel any running set first, so they can be called in any order.
 */
package com.alrivik.feature.video.airesolution;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.alrivik.feature.video.player.view.SimpleProgress;

import dimen.DimenUtils;

public class AIResolutionMaskView extends LinearLayout {

    private AnimatorSet animatorSet;
    private SimpleProgress progressView;


    public AIResolutionMaskView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setPadding(0, 0, 0, 0);
        progressView = new SimpleProgress(context);
        int padding = DimenUtils.dp(6.0F);
        GradientDrawable d = new GradientDrawable();
        d.setColor(0x1AFFFFFF);
        d.setCornerRadius(padding);
        progressView.setProgressBackgroundDrawable(d);
        padding = DimenUtils.dp(4.0F);
        GradientDrawable da = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF0B3788, 0xFF130D38, 0xFF743838});
        da.setCornerRadius(padding);
        // With Gravity.END the visible part of the fill stays anchored at the end edge and shrinks
        // toward it as the percent falls.
        ClipDrawable progressDrawable = new ClipDrawable(da, Gravity.END, ClipDrawable.HORIZONTAL);
        progressView.setProgressDrawable(progressDrawable);
        // Starts transparent at 100 percent, the same state playAnimation() resets to before each
        // run.
        progressView.setAlpha(0);
        progressView.setPercent(100);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = layoutParams.bottomMargin = layoutParams.leftMargin = layoutParams.rightMargin = 0;
        addView(progressView, layoutParams);
    }

    public void hide() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // The percent stays wherever the cancel stopped it; playAnimation() resets it to 100
        // anyway.
        progressView.setAlpha(0);
    }

    public void playAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        progressView.setAlpha(0);
        progressView.setPercent(100);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(progressView, "alpha", 0f, 0.8f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setInterpolator(new LinearInterpolator());

        // upAnim has no update listener, so for its 400 ms the bar stays at 100 percent, a pause
        // between the fade and the shrink.
        ValueAnimator upAnim = ValueAnimator.ofInt(0, 100);
        upAnim.setDuration(400);
        alphaAnimation.setInterpolator(new LinearInterpolator());

        ValueAnimator downAnim = ValueAnimator.ofInt(100, 0);
        downAnim.setDuration(2000);
        downAnim.setInterpolator(new LinearInterpolator());
        // Only this phase writes the percent; the value is an Integer because the animator was
        // built with ofInt.
        downAnim.addUpdateListener(animation -> {
            int percent = (int) animation.getAnimatedValue();
            progressView.setPercent(percent);
        });

        animatorSet = new AnimatorSet();
        // Each animator starts after the previous one ends, so one run lasts 600 + 400 + 2000 =
        // 3000 ms.
        animatorSet.playSequentially(alphaAnimation, upAnim, downAnim);
        animatorSet.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
