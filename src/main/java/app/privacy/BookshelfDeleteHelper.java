/*
 * Deletes the selected bookshelf entries after asking the user how. When AccountDetector finds no
 * duplicate books in the selection, a plain confirm dialog leads to deleteBooks. Otherwise a
 * dialog offers two choices: delete through AccountDetector together with the duplicates, or
 * delete only from this shelf. That dialog reports exposure and click stats. deleteBooks first
 * announces the list to ListCallback, then deletes books and groups asynchronously and passes the
 * result callback on through DeleteCallback.
 */
package app.privacy;

import android.content.Context;
import android.webkit.ValueCallback;

import bookshelf.stat.BookShelfStatHelper;

import app.bookshelf.facade.BookShelfFacadeManager;

import app.callback7.ListCallback;

import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.uc.application.novel.bookshelf.detector.data.AccountDetector;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.List;

import component.ComponentLocator;

public class BookshelfDeleteHelper {

    private static void deleteBooks(List<Object> list, ValueCallback<Boolean> valueCallback) {
        ComponentLocator.get(ListCallback.class).onListReady(list);
        // Lazily create the shared facade manager (double-checked locking)
        BookShelfFacadeManager manager = BookShelfFacadeManager.getCachedInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                // Checked again under the lock, so two threads that both saw null create only one
                // manager.
                manager = BookShelfFacadeManager.getCachedInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        // The deletion runs asynchronously, and valueCallback is reached through DeleteCallback
        // rather than called here.
        manager.getFacade2().deleteBookAndGroupsAsync(list, new DeleteCallback(list, valueCallback));
    }

    public static void showDeleteDialog(Context context, AccountDetector accountDetector, List<Object> list, ValueCallback<Boolean> valueCallback) {
        // The books AccountDetector reports as duplicates decide which of the two dialogs is
        // shown.
        List<ShelfItem> findDuplicateBooks = accountDetector.findDuplicateBooks(list);
        if (findDuplicateBooks.isEmpty()) {
            new ConfirmDialog(context, "确认删除选中书籍吗？", "同账号其他设备将同步删除", "确认", "取消",
                    () -> deleteBooks(list, valueCallback)).show();
        } else {
            PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
            builder.setTitle("是否同步删除游客书籍？");
            builder.setMessage("您已设置游客书架自动合并，仅删除该书架书籍，书籍仍会被自动合并回来，同步删除游客书架可彻底删除");
            builder.setStyle(2303);
            builder.setCanceledOnTouchOutside(true);
            // The sync option passes the selection, the duplicates and the callback to
            // AccountDetector.deleteBooks instead of calling deleteBooks here.
            builder.setPositiveButton("同步删除", new DeleteSyncClickListener(accountDetector, list, findDuplicateBooks, valueCallback));
            builder.setNegativeButton("只删此书架", (dialogInterface, i) -> {
                deleteBooks(list, valueCallback);
                BookShelfStatHelper.reportGuestBookDeleteButtonClick("只删此书架");
            });
            builder.create().show();
            // The exposure stat is reported only for the duplicate-books dialog, right after it is
            // shown.
            BookShelfStatHelper.reportGuestBookDeleteExpose();
        }
    }
}
