/*
 * Reports a praise failure to the callback with empty message and post id, and does nothing when
 * there is no callback.
 */
package com.norveza.platform.community.quark.post.widget;

public final class FailureNotifyTask implements Runnable {

    public final PraiseController.PraiseCallback callback;

    public FailureNotifyTask(PraiseController.PraiseCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        PraiseController.PraiseCallback cb = callback;
        // A null callback is allowed and makes the task a no-op.
        if (cb == null) return;
        cb.onPraiseResult(false, "", "");
    }
}
