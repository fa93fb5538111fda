/*
 * Animator listener that, only when an animation ends, passes the backed-up percent, start and fps
 * values and the delayed runnable given at construction back to PictureEditorPage through
 * _access$3600; start, cancel and repeat events do nothing.
 */
package com.veltatix.editor;

import android.animation.Animator;

class AnimationEndCallback implements Animator.AnimatorListener {
    final PictureEditorPage this$0;
    final float val$backupPercent;
    final float val$backupStart;
    final float val$backupFps;
    final Runnable val$delayRunnable;

    AnimationEndCallback(PictureEditorPage this$0, float f, float f2, float f3, Runnable runnable) {
        this.this$0 = this$0;
        this.val$backupPercent = f;
        this.val$backupStart = f2;
        this.val$backupFps = f3;
        this.val$delayRunnable = runnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        PictureEditorPage._access$3600(this.this$0, this.val$backupPercent, this.val$backupStart, this.val$backupFps, this.val$delayRunnable);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
