/*
 * Opens TorneVo for sending to a PC, tagged send_to_pc_dialog and send, then dispatches the
 * FloatLittle display status to the page store. The orientation is read from the store's current
 * state at run time, after TorneVo has been opened.
 */
package com.alrivik.feature.player.panel;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.alrivik.feature.clouddrive.tornevo.TorneVoManager;

import app.player.reducers.DisplayStatusReducer;

public final class SendToPcDialogTask implements Runnable {
    public final ExtendPanelHelper helper;

    public SendToPcDialogTask(ExtendPanelHelper extendPanelHelper) {
        this.helper = extendPanelHelper;
    }

    @Override
    public final void run() {
        TorneVoManager.openTorneVo(false, null, null, "send_to_pc_dialog", "send");
        ExtendPanelHelper helper = this.helper;
        // shrink the player to the small floating window, keeping the current orientation
        ExtendPanelHelper.getPageStore(helper)
                .dispatch(new DisplayStatusReducer(new DisplayStatus.FloatLittle(((CloudPlayerPageState) ExtendPanelHelper.getPageStore(helper).getStateFlow().getValue())
                .getScreenOrientation(), false), null, 2, null));
    }
}
