/*
 * Opens the self chat through TorneVoManager with the send_to_pc_dialog source and the send
 * action, passing the two null arguments as given. It then switches the callback's presenter to
 * little shell mode.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.tornevo.TorneVoManager;
import com.alrivik.feature.video.constant.VideoConstant;

public final class SendToPcDialogRunnable implements Runnable {
    public final BaseVideoViewPresenter.TorneVoCallback callback;

    public SendToPcDialogRunnable(BaseVideoViewPresenter.TorneVoCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseVideoViewPresenter.TorneVoCallback callback = this.callback;
        TorneVoManager.openSelfChat(false, null, null, "send_to_pc_dialog", "send");
        callback.presenter.onShellModeChanged(VideoConstant.ShellMode.Little);
    }
}
