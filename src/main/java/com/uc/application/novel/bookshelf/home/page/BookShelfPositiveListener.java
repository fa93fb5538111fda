/*
 * Dialog click listener that passes the dialog and button index to
 * BookShelfNativePage.onNoOpenCloudSyncDismiss.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.content.DialogInterface;

public final class BookShelfPositiveListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface d, int w) {
        BookShelfNativePage.onNoOpenCloudSyncDismiss(d, w);
    }
}
