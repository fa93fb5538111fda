/*
 * Animator listener that, when an animation ends, posts a stored Runnable to the player view, so
 * it runs later on that view's thread rather than inside the end callback.
 */
package com.alrivik.feature.player;

import android.animation.Animator;

import org.jetbrains.annotations.NotNull;

public final class RunAfterAnimationListener implements Animator.AnimatorListener {
    final Runnable endAction;
    final VideoFloatingWindowManager player;

    public RunAfterAnimationListener(Runnable runnable, VideoFloatingWindowManager cloudPlayerController) {
        this.endAction = runnable;
        this.player = cloudPlayerController;
    }

    @Override
    public void onAnimationCancel(@NotNull Animator animator) {
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        Runnable endAction = this.endAction;
        // A null action posts nothing.
        if (endAction != null) {
            VideoFloatingWindowManager.getPlayerView(player).post(endAction);
        }
    }

    @Override
    public void onAnimationRepeat(@NotNull Animator animator) {
    }

    @Override
    public void onAnimationStart(@NotNull Animator animator) {
    }
}
