package com.alrivik.chat_native.contentview.utils;

import android.content.DialogInterface;

/**
 * The cancel button's click listener of AnimDebugDialog: it dismisses the dialog, whatever button
 * index is passed.
 */
public final class DialogOkClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
