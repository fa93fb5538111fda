/*
 * Dialog dismiss listener that unregisters the layer-frame callback it was built with from
 * ConfigManager2, so that callback stops receiving events once the dialog closes.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.content.DialogInterface;

import appstate.ConfigManager2;
import appstate.LayerFrameCallback;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final LayerFrameCallback listener;

    public DialogDismissListener(LayerFrameCallback layerFrameCallback) {
        this.listener = layerFrameCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // This runs on every dismissal.
        ConfigManager2.getInstance().unregister(this.listener);
    }
}
