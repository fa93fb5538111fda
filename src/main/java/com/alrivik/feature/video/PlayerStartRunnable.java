/*
 * When run, sends player message 10037 to the shell presenter's player. The player is read at run
 * time and skipped if it is null by then.
 */
package com.alrivik.feature.video;

import message.FeedbackObserver;

public final class PlayerStartRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public PlayerStartRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        FeedbackObserver player = this.presenter.player;
        if (player != null) {
            player.handleMessage(10037, null, null);
        }
    }
}
