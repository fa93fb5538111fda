/*
 * Runnable that starts the shell presenter's player unconditionally when run; it holds nothing but
 * the presenter.
 */
package com.alrivik.feature.video;

public final class StartShellPlayerTask implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public StartShellPlayerTask(ShellVideoViewPresenter shellVideoViewPresenter) {
        this.presenter = shellVideoViewPresenter;
    }

    @Override
    public final void run() {
        this.presenter.player.start();
    }
}
