/*
 * Starts a second AnimatorSet when the animation this listener is attached to ends, so two
 * animations run one after the other. The InstrumentAPI check runs first; when id "1" is
 * supported, the call goes to surgeon$dispatch and the set is not started.
 */
package com.alrivik.feature.study.home.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ChainedAnimatorListener extends AnimatorListenerAdapter {
    private static transient ISurgeon $surgeonFlag;
    final AnimatorSet animatorSet;

    ChainedAnimatorListener(MultiQRCodeSelectPage toast, AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animation});
            return;
        }
        animatorSet.start();
    }
}
