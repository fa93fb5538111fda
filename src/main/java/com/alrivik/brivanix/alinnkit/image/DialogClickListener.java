/*
 * Dialog button handler that passes the captured checked flag and message to
 * ImageBytesUtil.onConfirmed, but only when the yes button is pressed.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.app.Dialog;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class DialogClickListener implements ProDialogClickListener {

    public final ImageBytesUtil imageBytesUtil;

    public final boolean checked;

    public final String message;

    public final Dialog dialog;

    public DialogClickListener(ImageBytesUtil imageBytesUtil, boolean checked, String message, Dialog dialog) {
        this.imageBytesUtil = imageBytesUtil;
        this.checked = checked;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog, int id, Object obj) {
        if (id == ProDialog3.ID_BUTTON_YES) {
            this.imageBytesUtil.onConfirmed(this.checked, this.message);
        }
        // Every click, confirmed or not, cancels the dialog, and the handler returns false for
        // every button.
        this.dialog.cancel();
        return false;
    }
}
