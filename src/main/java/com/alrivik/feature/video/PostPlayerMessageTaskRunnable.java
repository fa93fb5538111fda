/*
 * Whenever run, posts the captured bundle to the presenter's player with message 10226. The
 * presenter's player must be non-null at that moment, because it is used without a check.
 */
package com.alrivik.feature.video;

import message.MessageBundle;

public final class PostPlayerMessageTaskRunnable implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final MessageBundle data;

    public PostPlayerMessageTaskRunnable(BaseVideoViewPresenter presenter, MessageBundle data) {
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public final void run() {
        this.presenter.player.handleMessage(10226, this.data, null);
    }
}
