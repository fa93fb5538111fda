/*
 * Chains animations: when the animation it listens to ends, it starts the AnimatorSet given at
 * construction. If instrumentation supports id "1", the listener and the finished animator are
 * dispatched instead, and the next set is not started here.
 */
package com.alrivik.feature.study.home.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ToolPanelNavigator extends AnimatorListenerAdapter {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Started on every end callback, so the set restarts each time the listened animator ends.
     */
    final AnimatorSet nextAnimator;

    ToolPanelNavigator(MultiQRCodeSelectPage multiQRCodeSelectPage, AnimatorSet animatorSet) {
        this.nextAnimator = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animator});
            return;
        }
        this.nextAnimator.start();
    }
}
