/*
 * When run, passes a stored PlayerMessage to the presenter's player under message code 10217, with
 * null as the third argument.
 */
package com.alrivik.feature.video;

import playermsg.PlayerMessage;

public final class SubtitleStatusTask implements Runnable {
    public SubtitleStatusTask(BaseVideoViewPresenter baseVideoViewPresenter, PlayerMessage playerMessage) {
        this.presenter = baseVideoViewPresenter;
        this.message = playerMessage;
    }

    public final BaseVideoViewPresenter presenter;
    /**
     * Message captured at construction and handed over unchanged.
     */
    public final PlayerMessage message;

    @Override
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        baseVideoViewPresenter.player.handleMessage(10217, this.message, null);
    }

}
