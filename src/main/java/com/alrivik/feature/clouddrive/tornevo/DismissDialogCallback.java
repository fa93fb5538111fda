/*
 * Layer-frame callback that closes the guide dialog it holds whenever any layer event arrives,
 * ignoring the event code.
 */
package com.alrivik.feature.clouddrive.tornevo;

import layerframe.LayerFrameCallback;

public final class DismissDialogCallback implements LayerFrameCallback {
    public final SendToPcGuideDialog dialog;

    public DismissDialogCallback(SendToPcGuideDialog sendToPcGuideDialog) {
        this.dialog = sendToPcGuideDialog;
    }

    @Override
    public final void onLayerEvent(int i) {
        this.dialog.dismiss();
    }
}
