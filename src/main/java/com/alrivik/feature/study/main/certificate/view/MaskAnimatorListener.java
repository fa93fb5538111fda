/*
 * Clears the head and body images of a PhotoMaskView once its animation stops, whether it ends
 * normally or is cancelled. Both callbacks defer to the instrumentation hook first and skip the
 * clearing when it takes the call.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class MaskAnimatorListener extends AnimatorListenerAdapter {
    private static transient ISurgeon $surgeonFlag;
    final PhotoMaskView maskView;
    MaskAnimatorListener(PhotoMaskView view) {
        maskView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, animation});
            return;
        }
        // Null drawables remove the images from both views; the cancel path runs the same pair of
        // calls.
        PhotoMaskView.getHeadView(maskView).setImageDrawable(null);
        PhotoMaskView.getBodyView(maskView).setImageDrawable(null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animation});
            return;
        }
        // Animator also calls onAnimationEnd after a cancel, so this clearing may run twice in a
        // row.
        PhotoMaskView.getHeadView(maskView).setImageDrawable(null);
        PhotoMaskView.getBodyView(maskView).setImageDrawable(null);
    }
}
