/*
 * A full-size overlay of two equal-width bars that play a mirrored sweep and consume every touch
 * reaching them. Each half is a SimpleProgress with a translucent background and a dark fill
 * clipped toward the end edge. The left bar is rotated 180 degrees about the Y axis, so the two
 * fills are mirror images. playAnimation() resets both bars to transparent and full, then fades
 * them in, holds them, and lowers both percents together from 100 to 0. hide() cancels the running
 * set and clears both alphas.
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

public class IntelligentCinemaResolutionMaskView extends LinearLayout {

    private AnimatorSet animatorSet;
    private SimpleProgress leftProgress;
    private SimpleProgress rightProgress;


    public IntelligentCinemaResolutionMaskView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        setPadding(0, 0, 0, 0);

        leftProgress = new SimpleProgress(context);
        int padding = DimenUtils.dp(6.0F);
        GradientDrawable d = new GradientDrawable();
        d.setColor(0x1AFFFFFF);
        d.setCornerRadius(padding);
        leftProgress.setProgressBackgroundDrawable(d);
        padding = DimenUtils.dp(4.0F);
        GradientDrawable da = new GradientDrawable();
        da.setColor(0xB3000000);
        da.setCornerRadius(padding);
        ClipDrawable progressDrawable = new ClipDrawable(da, Gravity.END, ClipDrawable.HORIZONTAL);
        leftProgress.setProgressDrawable(progressDrawable);
        leftProgress.setAlpha(0);
        leftProgress.setPercent(100);
        // The Y rotation mirrors the left bar, so its end-anchored fill sits on the side opposite
        // the right bar's and shrinks the other way.
        leftProgress.setRotationY(180);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // In a horizontal LinearLayout, two MATCH_PARENT children with weight 1 each split the
        // width: a 1000 px row leaves -1000 px to share, so each gets 1000 - 500 = 500 px.
        layoutParams.weight = 1;
        layoutParams.topMargin = layoutParams.bottomMargin = layoutParams.leftMargin = layoutParams.rightMargin = 0;
        addView(leftProgress, layoutParams);

        rightProgress = new SimpleProgress(context);
        padding = DimenUtils.dp(6.0F);
        d = new GradientDrawable();
        d.setColor(0x1AFFFFFF);
        d.setCornerRadius(padding);
        rightProgress.setProgressBackgroundDrawable(d);
        padding = DimenUtils.dp(4.0F);
        da = new GradientDrawable();
        da.setColor(0xB3000000);
        da.setCornerRadius(padding);
        progressDrawable = new ClipDrawable(da, Gravity.END, ClipDrawable.HORIZONTAL);
        rightProgress.setProgressDrawable(progressDrawable);
        rightProgress.setAlpha(0);
        rightProgress.setPercent(100);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.topMargin = layoutParams.bottomMargin = layoutParams.leftMargin = layoutParams.rightMargin = 0;
        addView(rightProgress, layoutParams);
    }

    public void hide() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Percents stay where the cancel left them; playAnimation() sets both back to 100 before
        // starting.
        rightProgress.setAlpha(0);
        leftProgress.setAlpha(0);
    }

    public void playAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        rightProgress.setAlpha(0);
        rightProgress.setPercent(100);
        leftProgress.setAlpha(0);
        leftProgress.setPercent(100);
        ObjectAnimator alphaAnimationRight = ObjectAnimator.ofFloat(rightProgress, "alpha", 0f, 0.8f);
        alphaAnimationRight.setDuration(300);
        alphaAnimationRight.setInterpolator(new LinearInterpolator());
        // Only the right bar is driven by the ObjectAnimator; this listener copies its animated
        // alpha to the left bar each frame, so both fade in together.
        alphaAnimationRight.addUpdateListener(animation -> leftProgress.setAlpha((float) animation.getAnimatedValue()));


        // No listener is attached, so for 1200 ms both bars hold at 100 percent between the fade
        // and the shrink.
        ValueAnimator upAnim = ValueAnimator.ofInt(0, 100);
        upAnim.setDuration(1200);
        upAnim.setInterpolator(new LinearInterpolator());

        ValueAnimator downAnim = ValueAnimator.ofInt(100, 0);
        downAnim.setDuration(700);
        downAnim.setInterpolator(new LinearInterpolator());
        // Both bars get the same percent on every frame, which keeps the two halves in step.
        downAnim.addUpdateListener(animation -> {
            int percent = (int) animation.getAnimatedValue();
            rightProgress.setPercent(percent);
            leftProgress.setPercent(percent);
        });

        animatorSet = new AnimatorSet();
        // Each animator starts after the previous one ends, so one run lasts 300 + 1200 + 700 =
        // 2200 ms.
        animatorSet.playSequentially(alphaAnimationRight, upAnim, downAnim);
        animatorSet.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
