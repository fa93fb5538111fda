/*
 * Hides the window's translate panel with GONE when the animation ends, which on Android also
 * follows a cancel, so the panel leaves layout either way.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class CyleRioHideListener extends AnimatorListenerAdapter {

    CyleRioHideListener(CyleRioWindow window) {
        this.window = window;
    }

    final CyleRioWindow window;

    @Override
    public void onAnimationEnd(Animator animation) {
        window.getTranslatePanelView().setVisibility(View.GONE);
    }
}
