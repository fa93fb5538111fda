package com.alrivik.feature.video;

/**
 * Runs after the episode's play url went to the controller: the player view shows the new
 * episode's state (anthology list, title).
 */
public final class AnthologyPlayRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public AnthologyPlayRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.refreshUi();
    }
}
