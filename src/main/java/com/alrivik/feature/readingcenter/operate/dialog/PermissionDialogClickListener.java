/*
 * Turns the permission dialog's yes and no buttons into Callback.onResult calls with byUser set
 * true, and sets the dialog's shared flag.
 */
package com.alrivik.feature.readingcenter.operate.dialog;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public class PermissionDialogClickListener implements ProDialogClickListener {
    private static transient ISurgeon $surgeonFlag;
    final PermissionDialog dialog;

    PermissionDialogClickListener(PermissionDialog permissionDialog) {
        this.dialog = permissionDialog;
    }

    @Override
    public boolean onDialogClick(IProDialog proDialog, int i, Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, proDialog, Integer.valueOf(i), obj})).booleanValue();
        }
        // With no callback nothing is reported and the flag stays unchanged.
        if (PermissionDialog.getCallback(this.dialog) == null) {
            return false;
        }
        // Button ids other than yes and no fall through with no callback and no flag change; every
        // non-hook path returns false.
        if (IProDialog.ID_BUTTON_YES == i) {
            PermissionDialog.getCallback(this.dialog).onResult(true, true);
            PermissionDialog.setPermissionGranted(this.dialog, true);
        } else if (IProDialog.ID_BUTTON_NO == i) {
            PermissionDialog.getCallback(this.dialog).onResult(false, true);
            PermissionDialog.setPermissionGranted(this.dialog, true);
        }
        return false;
    }
}
