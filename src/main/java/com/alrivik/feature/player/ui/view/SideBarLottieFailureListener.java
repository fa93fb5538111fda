/*
 * Reacts to a failed Lottie load for the side bar. The error is ignored, and a
 * SideBarLottieDrawableUpdater is posted through ThreadManager to show the config's static image
 * instead.
 */
package com.alrivik.feature.player.ui.view;

import com.airbnb.lottie.LottieListener;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import animation.AnimationConfig;

public final class SideBarLottieFailureListener implements LottieListener<Throwable> {
    public final LottieAnimationViewEx lottieView;
    public final AnimationConfig imageSource;

    public SideBarLottieFailureListener(LottieAnimationViewEx lottieView, AnimationConfig imageSource) {
        this.lottieView = lottieView;
        this.imageSource = imageSource;
    }

    @Override
    public final void onResult(Throwable e) {
        // Posting defers the view update, so it does not run inside the Lottie callback.
        ThreadManager.post(2, new SideBarLottieDrawableUpdater(this.lottieView, this.imageSource));
    }
}
