/*
 * Listens to an Animator. When the animation ends and index is above zero, it posts a
 * KeyboardCursorRunnable for its FullScreenInputWindow onto that window's full-screen editor. Each
 * callback first offers itself to the static $surgeonFlag hook under its own key, and the hook's
 * surgeon$dispatch then runs in its place. The repeat, cancel and start callbacks have no local
 * body.
 */
package com.alrivik.feature.searchpage.main.view;

import android.animation.Animator;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class KeyboardAnimatorListener implements Animator.AnimatorListener {
    private static transient ISurgeon $surgeonFlag;

    public KeyboardAnimatorListener(int i, FullScreenInputWindow fullScreenInputWindow) {
        this.index = i;
        this.window = fullScreenInputWindow;
    }

    final int index;
    final FullScreenInputWindow window;

    @Override
    public void onAnimationRepeat(@NotNull Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animation});
        }
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, animation});
        } else if (this.index > 0) {
            // Only the end callback has a local action, and an index of zero or less skips it.
            // Posting the runnable to the editor defers it until the editor's message queue runs
            // it, after this callback returns.
            this.window.getFullScreenEditor().post(new KeyboardCursorRunnable(this.window));
        }
    }

    @Override
    public void onAnimationCancel(@NotNull Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, animation});
        }
    }

    @Override
    public void onAnimationStart(@NotNull Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, animation});
        }
    }
}
