/*
 * Tells a BottomBarAnimHelper that an AnimatorSet has finished, then unregisters itself from that
 * set.
 */
package com.alrivik.feature.study.result.webbg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class AnimationEndListener extends AnimatorListenerAdapter {
    private static transient ISurgeon $surgeonFlag;
    final AnimatorSet animatorSet;
    final BottomBarAnimHelper owner;

    AnimationEndListener(BottomBarAnimHelper owner, AnimatorSet animatorSet) {

        this.owner = owner;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ISurgeon surgeon = $surgeonFlag;
        // A hook that supports key "1" receives the call instead, so neither the owner callback
        // nor the listener removal below runs.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animator});
            return;
        }
        super.onAnimationEnd(animator);
        BottomBarAnimHelper.onAnimationFinished(owner);
        // Removing itself after notifying means a later restart of the same set will not call
        // onAnimationFinished again through this listener.
        animatorSet.removeListener(this);
    }
}
