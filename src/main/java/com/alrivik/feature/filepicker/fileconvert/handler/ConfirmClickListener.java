/*
 * Runs the stored action only when the dialog's positive button is clicked and the action is not
 * null; it does nothing for other buttons and always returns false.
 */
package com.alrivik.feature.filepicker.fileconvert.handler;

import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class ConfirmClickListener implements ProDialogClickListener {
    public final Runnable action;

    public ConfirmClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final boolean onDialogClick(AbsProDialog proDialog, int buttonId, Object o) {
        if (buttonId == AbsProDialog.BUTTON_POSITIVE && action != null) {
            action.run();
        }
        return false;
    }
}
