/*
 * Adds files on the device to the shelf. importLocalBooks hands the list to addLocalBooks through
 * ThreadManager.execute. addLocalBooks keeps only files of three accepted types that exist and are
 * not directories. For each one with a book ID, it saves a new QuavaNex and adds it through its
 * own AddShelfUseCase. The listener then gets a LocalCompletionTask carrying the number of books
 * passed on, and the state field lets the loop stop before the next item.
 */
package com.uc.application.novel.Import;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.util.NovelUtils;
import com.ucweb.common.util.thread.ThreadManager;

import bookimport.LocalBookItem;

import java.io.File;
import java.util.List;

import util.StringUtils2;

public class CloudDriveLocalBookImportManager
{

    /**
     * Holder idiom: the single instance is built on the first getInstance call.
     */
    private static class InstanceHolder {
        private static CloudDriveLocalBookImportManager INSTANCE = new CloudDriveLocalBookImportManager();

        static CloudDriveLocalBookImportManager getInstance() {
            return INSTANCE;
        }
    }

    public static CloudDriveLocalBookImportManager getInstance() {
        return CloudDriveLocalBookImportManager.InstanceHolder.getInstance();
    }

    /**
     * Holds 0 while addLocalBooks runs and 1 once it finishes or stops. A value of 2 seen before
     * an item ends the loop and reports the count reached so far.
     */
    private int state;

    public void importLocalBooks(final List<LocalBookItem> list, final boolean isShowToast, final LocalImportListener listener) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                addLocalBooks(list, isShowToast, listener);
            }
        });
    }

    /**
     * 添加本地书籍到书架上
     */
    public void addLocalBooks(List<LocalBookItem> localBookItems, boolean isShowToast, LocalImportListener listener) {
        // A null or empty list returns without notifying the listener.
        if (localBookItems == null || localBookItems.size() == 0) {
            return;
        }
        state = 0;
        int count = 0;
        long currentTimeMillis = System.currentTimeMillis();

        for (LocalBookItem item : localBookItems) {
            if (state == 2) {
                state = 1;
                if (listener != null) {
                    ThreadManager.post(2, new LocalCompletionTask(this, listener, count));
                }
                return;
            }

            // Only file types 3, 6 and 81 from getFileTypeByName are imported. Other files are
            // skipped without being counted.
            int type = NovelUtils.getFileTypeByName(item.getPath());
            if (type != 3 && type != 6 && type != 81) {
                continue;
            }
            File itemFile = new File(item.getPath());
            if (!itemFile.exists() || itemFile.isDirectory()) {
                continue;
            }
            QuavaNex bs = new QuavaNex();
            bs.setOfflineFilePath(item.getPath());
            bs.setOfflineStatus(3);

            bs.setType(type);
            bs.setSource(NovelUtils.sourceTypeName(type));
            bs.setSourceType(3);

            String itemPath = item.getBookId();
            bs.setTitle(item.getTitle());
            bs.setOfflineSize(String.valueOf(item.getSize()));
            // Items without a book ID are skipped, so count covers only items handed to the shelf
            // use case, whatever its outcome.
            if (!StringUtils2.isEmpty(itemPath)) {
                bs.setBookId(itemPath);
                count++;
                // This uses the same 2 ms spacing as the cloud import, so each added book gets a
                // later last-operation time, last-add time and shelf position than the one before.
                currentTimeMillis += 2;
                ShelfItem shelfItem = AddShelfUseCase.createItemFromBook(bs);
                if (shelfItem != null) {
                    shelfItem.setLastOptTime(currentTimeMillis);
                    shelfItem.setLastAddTime(currentTimeMillis);
                    shelfItem.setShelfPosition(currentTimeMillis);
                }
                QuavaNexManager.getInstance().saveBook(bs);

                AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
                builder.setFrom("clouddrive");
                builder.setForce(true);
                builder.setCallback(new LocalShelfAddCallback());
                // The toast is shown unless the caller turned it off. Each book builds its own use
                // case with its own LocalShelfAddCallback.
                if (!isShowToast) {
                    builder.withoutToast();
                }
                AddShelfUseCase useCase = new AddShelfUseCase(builder);
                useCase.addItem(shelfItem);
            }
        }
        state = 1;
        if (listener != null) {
            ThreadManager.post(2, new LocalCompletionTask(this, listener, count));
        }
    }

    public interface LocalImportListener {
    }
}
