/*
 * Opens the self chat through TorneVoManager, tagged with the send_to_pc_dialog source and send
 * action, then shrinks the video shell to Little mode through the callback's presenter.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.tornevo.TorneVoManager;
import com.alrivik.feature.video.constant.VideoConstant;

public final class SendToPcDialogTask implements Runnable {
    public final BaseVideoViewPresenter.ShellCallback shellCallback;

    public SendToPcDialogTask(BaseVideoViewPresenter.ShellCallback shellCallback) {
        this.shellCallback = shellCallback;
    }

    @Override
    public void run() {
        TorneVoManager.openSelfChat(false, null, null, "send_to_pc_dialog", "send");
        shellCallback.presenter.setShellMode(VideoConstant.ShellMode.Little);
    }
}
