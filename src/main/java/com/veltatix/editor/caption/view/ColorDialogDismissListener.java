package com.veltatix.editor.caption.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dismiss listener for the color-picker dialog.  When the dialog closes,
 * this listener replaces the dialog's content view with an empty {@link View},
 * detaching the color panel from the dialog.
 */
class ColorDialogDismissListener implements DialogInterface.OnDismissListener {

    final CaptionStyleFragment owner;
    final AlertDialog dialog;

    ColorDialogDismissListener(CaptionStyleFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        View stub = new View(owner.getContext());
        // This leaves the cached panel without a parent, so the next dialog can take it as its
        // content view.
        dialog.setContentView(stub);
    }
}
