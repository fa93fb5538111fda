package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import anim.AnimationCallback;

/**
 * Fade-out of the OCR menu: when it ends the menu is hidden and taken off its parent; both ends
 * are passed on to the optional callback.
 */
final class AppBarOffsetListener extends AnimatorListenerAdapter {
    private final OCRPopMenu menu;
    private final AnimationCallback callback;

    AppBarOffsetListener(OCRPopMenu menu, AnimationCallback callback) {
        this.menu = menu;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (callback != null) {
            callback.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        OCRPopMenu.getMenuLayout(menu).setVisibility(View.GONE);
        OCRPopMenu.doRemoveSelf(menu);
        if (callback != null) {
            callback.onAnimationEnd(animation);
        }
    }
}
