/*
 * Handles commands from the permission dialog, setting its shared flag when one specific command
 * arrives while the flag is still unset.
 */
package com.alrivik.feature.readingcenter.operate.dialog;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.prodialog.ProDialogCmdListener;

public class PermissionDialogCmdListener implements ProDialogCmdListener {
    private static transient ISurgeon $surgeonFlag;
    final PermissionDialog dialog;

    PermissionDialogCmdListener(PermissionDialog permissionDialog) {
        this.dialog = permissionDialog;
    }

    @Override
    public void onCmd(IProDialog proDialog, int i, int cmd, Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, proDialog, Integer.valueOf(i), Integer.valueOf(cmd), obj});
            return;
        }
        // Without a callback the command is ignored, as in the click listener.
        if (PermissionDialog.getCallback(this.dialog) == null) {
            return;
        } else if (9507094 == cmd) {
            // Once a button click or earlier command has set the flag, this command changes
            // nothing.
            if (PermissionDialog.isPermissionGranted(this.dialog)) {
                return;
            }
            PermissionDialog.setPermissionGranted(this.dialog, true);
        }
    }
}
