/*
 * Runnable that, when run, starts the player of the ShellVideoViewPresenter it was given; the
 * player field is read at run time.
 */
package com.alrivik.feature.video;

public final class PlayerStartTask implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public PlayerStartTask(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.presenter.player.start();
    }
}
