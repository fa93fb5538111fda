/*
 * Dialog button listener that dismisses the dialog, whichever button index it receives.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    public DialogDismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
