/*
 * An AnimationCallback that ignores start and end events; dismissMenu passes it when hiding the
 * menu.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.Animator;

import anim.AnimationCallback;

public class MenuAnimatorListener implements AnimationCallback {
    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
