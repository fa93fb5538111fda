/*
 * Puts the static camera icon back once the Lottie animation shown in its place finishes or is
 * cancelled. Both of those callbacks make iconView visible again and call
 * HomeCameraBubbleController.hideLottieAnimation, which hides the Lottie view and releases its
 * load task. Start and repeat only offer the call to the hook.
 */
package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class BubbleAnimatorListener implements Animator.AnimatorListener {
    /**
     * Static hook. When InstrumentAPI.support accepts it for a callback's index, that callback
     * goes to surgeon$dispatch; for end and cancel, the local body is then skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    final HomeCameraBubbleController controller;
    final ImageView iconView;

    /**
     * The controller and icon are fixed at construction, and showLottieIcon creates a new listener
     * for each playback.
     */
    BubbleAnimatorListener(HomeCameraBubbleController controller, ImageView iconView) {
        this.controller = controller;
        this.iconView = iconView;
    }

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
        // The icon becomes visible at once, while hideLottieAnimation only posts the hiding of the
        // Lottie view, so the icon is back before the Lottie view goes away.
        iconView.setVisibility(View.VISIBLE);
        HomeCameraBubbleController.hideLottieAnimation(controller);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, animation});
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        HomeCameraBubbleController.hideLottieAnimation(controller);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, animation});
        }
    }
}
