/*
 * Dialog click listener that passes the dialog and button index to
 * BookShelfNativePage.onCloudSyncFailedDismiss.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.content.DialogInterface;

public final class BookShelfNegativeListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface d, int w) {
        BookShelfNativePage.onCloudSyncFailedDismiss(d, w);
    }
}
