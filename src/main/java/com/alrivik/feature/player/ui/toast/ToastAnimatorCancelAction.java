/*
 * Stops a running ViewPropertyAnimator when invoked, ignoring the argument and returning Unit.
 */
package com.alrivik.feature.player.ui.toast;

import android.view.ViewPropertyAnimator;

import kotlin.Unit;

import functional.Callback2;

final class ToastAnimatorCancelAction implements Callback2 {
    final ViewPropertyAnimator animator;

    ToastAnimatorCancelAction(ViewPropertyAnimator animator) {
        this.animator = animator;
    }

    @Override
    public Object invoke(Object throwable) {
        ViewPropertyAnimator viewPropertyAnimator = this.animator;
        viewPropertyAnimator.setListener(null);
        viewPropertyAnimator.cancel();
        return Unit.INSTANCE;
    }
}
