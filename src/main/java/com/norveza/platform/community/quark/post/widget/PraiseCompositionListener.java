/*
 * Lottie listener that plays the loaded praise animation on the view's animation widget and
 * attaches a PraiseAnimatorListener once loading succeeds.
 */
package com.norveza.platform.community.quark.post.widget;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

final class PraiseCompositionListener implements LottieListener {

    final PraiseView view;

    PraiseCompositionListener(PraiseView praiseView) {
        view = praiseView;
    }

    @Override
    public void onResult(Object result) {
        LottieComposition composition = (LottieComposition) result;
        // A failed or empty load yields null, and then nothing is shown.
        if (composition == null) return;

        view.getPraiseAnimView().setComposition(composition);
        // Each successful result attaches a new listener to the same widget.
        view.getPraiseAnimView().addAnimatorListener(new PraiseAnimatorListener(this));
        view.getPraiseAnimView().playAnimation();
    }
}
