/*
 * Runnable that shows the presenter's player; the player field must be non-null by then.
 */
package com.alrivik.feature.video;

public final class HomeScrollTabListener implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public HomeScrollTabListener(ShellVideoViewPresenter p) {
        this.presenter = p;
    }

    @Override
    public final void run() {
        presenter.player.showPlayer();
    }
}
