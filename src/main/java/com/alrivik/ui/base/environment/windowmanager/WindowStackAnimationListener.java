/*
 * Animator listener that finishes one window animation on a stack at most once: cancel is routed
 * into end, and WindowStack.onWindowAnimationEnd runs only if it has not run yet and the stack's
 * recorded animation start time still equals the one captured here.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class WindowStackAnimationListener extends AnimatorListenerAdapter {

    final WindowStack stack;
    final long startTime;
    final AbsWindow window;
    final boolean traceless;
    final Runnable callback;
    private boolean removed;

    WindowStackAnimationListener(WindowStack stack, long startTime, AbsWindow window, boolean traceless, Runnable callback) {
        this.stack = stack;
        this.startTime = startTime;
        this.window = window;
        this.traceless = traceless;
        this.callback = callback;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // cancel等同于end
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A different start time means the stack has recorded another animation since this
        // listener was made, so this listener ignores the event.
        if (removed || WindowStack.getAnimationStartTime(stack) != startTime) {
            return;
        }

        // Set before the call, so a cancel followed by an end, or an end raised from inside the
        // hook, cannot run it twice.
        removed = true;
        WindowStack.onWindowAnimationEnd(stack, window, traceless, callback);
    }
}
