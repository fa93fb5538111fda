/*
 * Passes each button click to SwitchAccountDialog's static handler, with the owning dialog, the
 * clicked dialog, the button index and the extra data.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;

public final class DialogClickDelegate implements ProDialogClickListener {
    public final SwitchAccountDialog dialogDelegate;

    public DialogClickDelegate(SwitchAccountDialog dialog) {
        this.dialogDelegate = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int which, Object data) {
        SwitchAccountDialog.handleButtonClick(this.dialogDelegate, dialog, which, data);
        // This is false whatever the handler did, since the handler's result is not read.
        return false;
    }
}
