package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import anim.AnimationCallback;

/**
 * Fade-in of the OCR menu: its start is recorded as the menu's show time, and both ends are passed
 * on to the optional callback.
 */
final class BackClickListener extends AnimatorListenerAdapter {
    private final OCRPopMenu menu;
    private final AnimationCallback callback;

    BackClickListener(OCRPopMenu menu, AnimationCallback callback) {
        this.menu = menu;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        OCRPopMenu.setCreateTime(menu, System.currentTimeMillis());
        if (callback != null) {
            callback.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (callback != null) {
            callback.onAnimationEnd(animation);
        }
    }
}
