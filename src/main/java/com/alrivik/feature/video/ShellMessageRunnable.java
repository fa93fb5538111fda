/*
 * When run, sends message 23005 to the shell presenter's player with no bundles; the player is
 * used without a null check.
 */
package com.alrivik.feature.video;

public final class ShellMessageRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public ShellMessageRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.player.handleMessage(23005, null, null);
    }
}
