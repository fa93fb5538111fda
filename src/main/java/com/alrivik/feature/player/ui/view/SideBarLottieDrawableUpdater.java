/*
 * Replaces a side bar Lottie view's content with a static image when run. The image is taken from
 * the AnimationConfig and resolved through ResourceUtil.getDrawable.
 */
package com.alrivik.feature.player.ui.view;

import android.graphics.drawable.Drawable;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import animation.AnimationConfig;

public final class SideBarLottieDrawableUpdater implements Runnable {
    public final LottieAnimationViewEx lottieView;
    public final AnimationConfig imageSource;

    public SideBarLottieDrawableUpdater(LottieAnimationViewEx lottieView, AnimationConfig imageSource) {
        this.lottieView = lottieView;
        this.imageSource = imageSource;
    }

    @Override
    public final void run() {
        LottieAnimationViewEx lottieAnimationViewEx = this.lottieView;
        Drawable drawable = ResourceUtil.getDrawable(this.imageSource.getImage());
        lottieAnimationViewEx.setImageDrawable(drawable);
    }
}
