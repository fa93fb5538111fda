/*
 * Animator listener that hides the owning window's word-tab skeleton page when an animation ends.
 * Animator also calls onAnimationEnd on cancel, so a cancelled animation hides the page too.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideOnAnimationEndListener extends AnimatorListenerAdapter {

    final CyleRioWindow editWindow;

    HideOnAnimationEndListener(CyleRioWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CyleRioWindow.getWordTabSkeletonPage(editWindow).setVisibility(View.GONE);
    }
}
