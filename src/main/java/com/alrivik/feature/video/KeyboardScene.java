/*
 * Runnable that dismisses the presenter's player and does nothing else; it needs a non-null
 * player.
 */
package com.alrivik.feature.video;

public final class KeyboardScene implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public KeyboardScene(ShellVideoViewPresenter p) {
        this.presenter = p;
    }

    @Override
    public final void run() {
        presenter.player.dismiss();
    }
}
