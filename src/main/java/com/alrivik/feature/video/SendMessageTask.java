/*
 * Runnable that, when run, passes its stored message bundle to the presenter's player under
 * message id 10217 with a null third argument, so the send can be posted for later.
 */
package com.alrivik.feature.video;

import message.MessageBundle;

public final class SendMessageTask implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final MessageBundle message;

    public SendMessageTask(BaseVideoViewPresenter baseVideoViewPresenter, MessageBundle messageBundle) {
        this.presenter = baseVideoViewPresenter;
        this.message = messageBundle;
    }

    @Override
    public final void run() {
        this.presenter.player.handleMessage(10217, this.message, null);
    }
}
