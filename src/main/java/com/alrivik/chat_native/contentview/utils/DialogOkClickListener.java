package com.alrivik.chat_native.contentview.utils;

import android.content.DialogInterface;

/**
 * Passes the dialog and the clicked button index straight to AnimDebugDialog.dismissDialog.
 */
public final class DialogOkClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AnimDebugDialog.dismissDialog(dialogInterface, i);
    }
}
