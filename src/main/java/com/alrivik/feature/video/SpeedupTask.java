/*
 * Runnable that starts speed-up on the callback's presenter with the stored message and false, but
 * only for members; for non-members it does nothing.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.member.MemberModel;

public final class SpeedupTask implements Runnable {
    public final BaseVideoViewPresenter.SpeedupCallback callback;
    public final String message;

    public SpeedupTask(BaseVideoViewPresenter.SpeedupCallback cb, String s) {
        this.callback = cb;
        this.message = s;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter.SpeedupCallback cb = callback;
        // Throws NullPointerException early if callback is null.
        cb.getClass();
        if (MemberModel.getInstance().isMember()) {
            BaseVideoViewPresenter.startSpeedUp(cb.presenter, message, false);
        }
    }
}
