/*
 * Dialog click handler that passes every click, with its target, command and payload, to
 * RelayWindow.handleConfirmDialog for the window given at construction.
 */
package com.alrivik.feature.relay;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class RelayDialogListener implements DialogClickHandler {
    public final RelayWindow window;
    public RelayDialogListener(RelayWindow relayWindow) {
        this.window = relayWindow;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int command, Object object) {
        RelayWindow.handleConfirmDialog(this.window, dialogCommandTarget, command, object);
        // Returns false for every command, whatever the window did with the click.
        return false;
    }
}
