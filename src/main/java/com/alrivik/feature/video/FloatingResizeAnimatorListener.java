package com.alrivik.feature.video;

import android.animation.Animator;
import android.view.View;

/**
 * Ends an animated resize of the shell's floating window: once the animation ends or is cancelled,
 * the finish callback is posted to the floating view, as the immediate resize does, so it runs
 * after the window manager has taken the last layout. Nothing is posted once the player is
 * destroyed or the view has left its window. A cancelled animator also reports its end, so the
 * callback is posted at most once.
 */
public final class FloatingResizeAnimatorListener implements Animator.AnimatorListener {
    public final ShellVideoViewPresenter presenter;
    public final Runnable onFinished;
    public final View view;
    private boolean finished;

    public FloatingResizeAnimatorListener(ShellVideoViewPresenter presenter, Runnable onFinished, View view) {
        this.presenter = presenter;
        this.onFinished = onFinished;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        finish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        finish();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (onFinished != null && !presenter.player.getPlayerCallBackData().isDestroyed() && view.getParent() != null) {
            view.post(onFinished);
        }
    }
}
