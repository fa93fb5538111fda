/*
 * Callback that receives a Throwable and stops a ViewPropertyAnimator by detaching its listener
 * and then cancelling it, returning Unit.
 */
package com.alrivik.feature.player.ui.panel;

import android.view.ViewPropertyAnimator;

import functional.Callback2;

import kotlin.Unit;

final class AnimatorCancelAction implements Callback2 {
    final ViewPropertyAnimator $this_inSeekDialogMarked;
    AnimatorCancelAction(ViewPropertyAnimator viewPropertyAnimator) {
        this.$this_inSeekDialogMarked = viewPropertyAnimator;
    }

    @Override
    public Object invoke(Object obj) {
        Throwable it = (Throwable) obj;
        // Clearing the listener first keeps cancel from delivering cancel or end callbacks to it.
        this.$this_inSeekDialogMarked.setListener(null);
        this.$this_inSeekDialogMarked.cancel();
        return Unit.INSTANCE;
    }
}
