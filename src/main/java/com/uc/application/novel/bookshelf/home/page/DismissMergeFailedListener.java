package com.uc.application.novel.bookshelf.home.page;

import android.content.DialogInterface;

/**
 * Forwards the dialog and the clicked button index unchanged to onDismissMergeFailed.
 */
public final class DismissMergeFailedListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BookShelfNativePage.onDismissMergeFailed(dialogInterface, i);
    }
}
