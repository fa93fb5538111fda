package com.alrivik.ui.prodialog;

/**
 * Hands the Yes and No clicks of a single-selection dialog to the dialog's command handling.
 */
public final class SingleDialogClickListener implements DialogClickHandler {
    public final SingleSelectionBoxDialog dialog;

    public SingleDialogClickListener(SingleSelectionBoxDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget target, int id, Object data) {
        return SingleSelectionBoxDialog.handleDialogCommand(this.dialog, target, id, data);
    }
}
