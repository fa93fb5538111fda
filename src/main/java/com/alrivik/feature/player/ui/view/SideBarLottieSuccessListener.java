/*
 * Reacts to a successful Lottie load for the side bar. The loaded composition, the view and its
 * AnimationConfig are handed to a LottieCompositionSetter, which is posted through ThreadManager
 * instead of run in the callback.
 */
package com.alrivik.feature.player.ui.view;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import animation.AnimationConfig;

public final class SideBarLottieSuccessListener implements LottieListener<LottieComposition> {
    public final LottieAnimationViewEx lottieView;
    public final AnimationConfig imageSource;

    public SideBarLottieSuccessListener(LottieAnimationViewEx lottieView, AnimationConfig imageSource) {
        this.lottieView = lottieView;
        this.imageSource = imageSource;
    }

    @Override
    public final void onResult(LottieComposition object) {
        LottieAnimationViewEx lottieAnimationView = this.lottieView;
        AnimationConfig imageSource = this.imageSource;
        LottieComposition composition = (LottieComposition) object;
        // The setter is posted the same way as the failure path's fallback, so success and failure
        // update the view through ThreadManager.
        ThreadManager.post(2, new LottieCompositionSetter(lottieAnimationView, imageSource, composition));
    }
}
