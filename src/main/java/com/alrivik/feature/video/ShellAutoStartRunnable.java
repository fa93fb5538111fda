/*
 * Starts a shell player automatically and muted, but only when the player comes from a web view.
 * Unless auto start is forced, the player's callback data must also show a resumable shell that
 * was playing before and is in a known non-fullscreen mode.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;

public final class ShellAutoStartRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public ShellAutoStartRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        ShellVideoViewPresenter presenter = this.presenter;
        if (!presenter.isAutoStartForced()) {
            // Without forcing, only resume a non-fullscreen shell that was playing before.
            PlayerCallBackData data = presenter.player.getPlayerCallBackData();
            // Null data or a null shell mode ends the run before the web-view check is reached.
            if (data == null || !data.isResumable() || !data.wasPlaying() || data.getShellMode() == null
                    || data.getShellMode() == VideoConstant.ShellMode.FullScreen) {
                return;
            }
        }
        // A forced start skips the checks above but still has to pass this one.
        if (presenter.webPlayerHelper.isPlayerFromWebView(presenter.playerId)) {
            // Muting is applied before start is called.
            presenter.player.setMuted(true);
            presenter.player.start();
        }
    }
}
