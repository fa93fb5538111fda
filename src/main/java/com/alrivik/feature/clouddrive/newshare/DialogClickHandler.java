/*
 * Dialog click listener that forwards every click, with its target, id and payload, to
 * SwitchAccountDialog.onButtonClick for the held dialog.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.OnDialogClickListener;

public final class DialogClickHandler implements OnDialogClickListener {

    public final SwitchAccountDialog dialog;

    public DialogClickHandler(SwitchAccountDialog switchAccountDialog) {
        this.dialog = switchAccountDialog;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int i, Object obj) {
        SwitchAccountDialog.onButtonClick(this.dialog, dialogCommandTarget, i, obj);
        // Returns false whatever the dialog did with the click.
        return false;
    }
}
