/*
 * Runnable that starts the floating presenter's player when run, with no is-playing check, unlike
 * StartIfNotPlayingTask.
 */
package com.alrivik.feature.video;

public final class StartPlayerTask implements Runnable {
    public final ShellVideoFloatingPresenter presenter;

    public StartPlayerTask(ShellVideoFloatingPresenter shellVideoFloatingPresenter) {
        this.presenter = shellVideoFloatingPresenter;
    }

    @Override
    public final void run() {
        this.presenter.player.start();
    }
}
