package com.uc.application.novel.bookshelf.home.page;

import android.content.DialogInterface;

/**
 * Forwards the dialog and the clicked button index unchanged to onMergeFailedDismiss.
 */
public final class DismissMergeFailedListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BookShelfNativePage.onMergeFailedDismiss(dialogInterface, i);
    }
}
