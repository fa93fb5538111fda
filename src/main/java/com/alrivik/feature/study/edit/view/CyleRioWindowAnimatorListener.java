/*
 * Clears the window's switch-to-level-2 running flag when the animation either ends or is
 * cancelled.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class CyleRioWindowAnimatorListener extends AnimatorListenerAdapter {

    CyleRioWindowAnimatorListener(CyleRioWindow window) {
        this.window = window;
    }

    final CyleRioWindow window;

    /**
     * Clearing on cancel keeps the flag from staying set when the animation is interrupted.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        CyleRioWindow.setSwitchToLevel2AnimRunning(window, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CyleRioWindow.setSwitchToLevel2AnimRunning(window, false);
    }
}
