/*
 * Handles a dialog button click by handing the selected items, the duplicate shelf items and the
 * result callback to AccountDetector.deleteBooks. It then reports the click stat with the
 * sync-delete label. The dialog and button index passed to onClick play no part in what it does.
 */
package app.privacy;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import bookshelf.stat.BookShelfStatHelper;

import com.uc.application.novel.bookshelf.detector.data.AccountDetector;

import java.util.List;

public final class DeleteSyncClickListener implements DialogInterface.OnClickListener {

    public final AccountDetector store;
    public final List items;

    public final List shelfItems;

    public final ValueCallback callback;

    public DeleteSyncClickListener(AccountDetector accountDetector, List list, List list2, ValueCallback valueCallback) {
        this.store = accountDetector;
        this.items = list;
        this.shelfItems = list2;
        this.callback = valueCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.store.deleteBooks(this.items, this.shelfItems, this.callback);
        BookShelfStatHelper.reportGuestBookDeleteButtonClick("同步删除");
    }
}
