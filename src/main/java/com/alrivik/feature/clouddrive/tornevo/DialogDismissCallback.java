package com.alrivik.feature.clouddrive.tornevo;

import appstate.LayerFrameCallback;

/**
 * Callback that dismisses the "send to PC" guide dialog when notified.
 */
public final class DialogDismissCallback implements LayerFrameCallback {

    public final SendToPcGuideDialog dialog;

    public DialogDismissCallback(SendToPcGuideDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * dismissType is ignored: every notification dismisses the dialog.
     */
    @Override
    public final void onNotify(int dismissType) {
        dialog.dismiss();
    }
}
