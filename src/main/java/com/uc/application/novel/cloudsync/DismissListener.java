/*
 * Clears the handler's dialog-showing flag when the shelf-full dialog closes, so a later request
 * can open a new dialog.
 */
package com.uc.application.novel.cloudsync;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        BookmarkExceedHandler.setDialogShowing(false);
    }
}
