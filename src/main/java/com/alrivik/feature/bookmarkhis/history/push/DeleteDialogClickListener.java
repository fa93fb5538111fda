/*
 * Sends a click on the delete-confirmation dialog back to the push context-menu handler, together
 * with the history item the dialog was opened for.
 */
package com.alrivik.feature.bookmarkhis.history.push;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import pushhistory.DialogDismissTask;

public final class DeleteDialogClickListener implements DialogClickHandler {
    public final PushContextMenuHandler menuHandler;
    public final DialogDismissTask item;

    public DeleteDialogClickListener(PushContextMenuHandler menuHandler, DialogDismissTask item) {
        this.menuHandler = menuHandler;
        this.item = item;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget target, int commandId, Object extra) {
        PushContextMenuHandler.onDeleteConfirmed(this.menuHandler, this.item, target, commandId, extra);
        // Returns false after forwarding, and does not pass on the handler's result.
        return false;
    }
}
