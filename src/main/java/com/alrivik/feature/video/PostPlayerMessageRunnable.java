/*
 * When run, delivers a prepared message bundle to the presenter's player as message 10226. The
 * bundle is captured at construction and passed as is, with no result bundle.
 */
package com.alrivik.feature.video;

import message.MessageBundle;

public final class PostPlayerMessageRunnable implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final MessageBundle data;

    public PostPlayerMessageRunnable(BaseVideoViewPresenter presenter, MessageBundle data) {
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public final void run() {
        this.presenter.player.handleMessage(10226, this.data, null);
    }
}
