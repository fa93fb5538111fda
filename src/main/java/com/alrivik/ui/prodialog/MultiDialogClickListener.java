package com.alrivik.ui.prodialog;

import android.webkit.ValueCallback;

/**
 * Hands the Yes and No clicks of a multi-selection dialog to the dialog's command handling, with
 * the callback that gets the checked options.
 */
public final class MultiDialogClickListener implements DialogClickHandler {
    public final MultiSelectionBoxDialog dialog;
    public final ValueCallback callback;

    public MultiDialogClickListener(MultiSelectionBoxDialog dialog, ValueCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget target, int id, Object data) {
        return MultiSelectionBoxDialog.handleDialogCommand(this.dialog, this.callback, target, id, data);
    }
}
