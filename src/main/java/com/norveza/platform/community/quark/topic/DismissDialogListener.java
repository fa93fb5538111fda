/*
 * Dialog button handler whose only effect is to dismiss the dialog it was clicked in; it holds no
 * state.
 */
package com.norveza.platform.community.quark.topic;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public DismissDialogListener() {}
}
