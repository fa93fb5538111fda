/*
 * Unregisters the held LayerFrameCallback from the ConfigManager2 singleton when its dialog is
 * dismissed, so a callback registered while the dialog was shown stops being notified once the
 * dialog goes away.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.content.DialogInterface;

import appstate.ConfigManager2;
import appstate.LayerFrameCallback;

/**
 * Dismiss listener that unregisters a {@link LayerFrameCallback} from {@link ConfigManager2}.
 */
public final class DismissUnregisterListener implements DialogInterface.OnDismissListener {

    public final LayerFrameCallback listener;

    public DismissUnregisterListener(LayerFrameCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ConfigManager2.getInstance().unregister(listener);
    }
}
