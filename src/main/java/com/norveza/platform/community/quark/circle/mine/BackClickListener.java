package com.norveza.platform.community.quark.circle.mine;

import android.content.DialogInterface;

/**
 * The cancel button of the clear-history dialog: closes the dialog and keeps the history.
 */
final class BackClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
