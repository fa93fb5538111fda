/*
 * Animator listener that, once the animation ends, posts endAction to the player view's queue, so
 * the action runs later on that view's thread rather than inside the end callback.
 */
package com.alrivik.feature.player;

import android.animation.Animator;

import org.jetbrains.annotations.NotNull;

public final class PostRunnableOnAnimationEnd implements Animator.AnimatorListener {

    final Runnable endAction;

    final VideoFloatingWindowManager manager;

    public PostRunnableOnAnimationEnd(Runnable runnable, VideoFloatingWindowManager videoFloatingWindowManager) {
        this.endAction = runnable;
        this.manager = videoFloatingWindowManager;
    }

    /**
     * Nothing to do here; Animator calls onAnimationEnd after a cancel as well, so endAction is
     * still posted.
     */
    @Override
    public void onAnimationCancel(@NotNull Animator animator) {
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        Runnable runnable = this.endAction;
        // With a null endAction the end of the animation posts nothing.
        if (runnable != null) {
            VideoFloatingWindowManager.getPlayerView(manager).post(runnable);
        }
    }

    @Override
    public void onAnimationRepeat(@NotNull Animator animator) {
    }

    @Override
    public void onAnimationStart(@NotNull Animator animator) {
    }
}
