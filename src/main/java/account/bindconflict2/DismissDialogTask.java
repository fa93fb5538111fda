/*
 * Runnable posted by handleCancelClick. When run, it unregisters the dialog from ConflictEventBus
 * and dismisses it, but only if it is still showing, so a dialog already closed another way is
 * left alone.
 */
package account.bindconflict2;

import conflictevent.ConflictEventBus;

public final class DismissDialogTask implements Runnable {
    public final BindConflictConfirmDialog dialog;

    public DismissDialogTask(BindConflictConfirmDialog bindConflictConfirmDialog) {
        this.dialog = bindConflictConfirmDialog;
    }

    @Override
    public final void run() {
        BindConflictConfirmDialog dialog = this.dialog;
        if (dialog.isShowing()) {
            ConflictEventBus.getInstance().unregister(dialog);
            dialog.dismiss();
        }
    }
}
