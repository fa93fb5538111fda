/*
 * Plays or pauses a Lottie animation as its view's visibility changes, so the animation runs only
 * while the view is shown.
 */
package com.alrivik.feature.player.ui.view;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.ui.widget.OnVisibilityChangedListener;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

public final class LottieVisibilityListener implements OnVisibilityChangedListener {
    public final LottieAnimationViewEx lottieView;

    public LottieVisibilityListener(LottieAnimationViewEx lottieView) {
        this.lottieView = lottieView;
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        LottieAnimationView lottieAnimationView = this.lottieView;
        // 0 is View.VISIBLE; INVISIBLE and GONE both land in the pause branch.
        if (visibility == 0) {
            lottieAnimationView.playAnimation();
        } else {
            lottieAnimationView.pauseAnimation();
        }
    }
}
