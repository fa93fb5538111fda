/*
 * Imports books from the cloud drive onto the user's shelf. importCloudBooks rejects an empty list
 * and can check the first book through a FileInfoRequest. It then hands the list to
 * addBooksToShelf through ThreadManager.execute. That method saves a QuavaNex record for each item
 * and passes all shelf items to one AddShelfUseCase, run as a task through
 * Threads.runInSingleThread. Results reach the ImportCallback as a posted CompletionTask, either
 * directly for failures or through ShelfAddCallback and ShelfAddSuccessTask once the shelf add
 * reports back.
 */
package com.uc.application.novel.Import;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.application.novel.clouddrive.CloudDriveFileInfoResponse;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.util.NovelUtils;
import com.ucweb.common.util.thread.ThreadManager;

import bookimport.ImportBookItem;

import app.novel.clouddrive.FileInfoRequest;

import java.util.ArrayList;
import java.util.List;

import weakref.CollectionUtils;

public class CloudDriveBookImportManager
{

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first used, which is the first
     * getInstance call, and class initialisation runs once, so one manager exists.
     */
    private static class InstanceHolder {
        private static CloudDriveBookImportManager INSTANCE = new CloudDriveBookImportManager();

        static CloudDriveBookImportManager getInstance() {
            return INSTANCE;
        }
    }

    public static CloudDriveBookImportManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 添加云盘中的书籍到书架上
     */
    public void importCloudBooks(final String userId, final List<ImportBookItem> list, boolean needVerity, final ImportCallback callback) {
        // An empty list ends here with code -1006, before any verification or shelf work starts.
        if (CollectionUtils.isEmpty(list)) {
            if (callback != null) {
                ThreadManager.post(2, new CompletionTask(this, callback, -1006, "book list empty"));
            }
            return;
        }

        // With needVerity set, only the first item's book ID is checked. A response code of 0 lets
        // the whole list proceed, and any other code reports -1005.
        if (needVerity) {
            String bookId = list.get(0).getBookId();
            ValueCallback<CloudDriveFileInfoResponse> fileInfoResponseValueCallback = new ValueCallback<CloudDriveFileInfoResponse>() {
                @Override
                public void onReceiveValue(CloudDriveFileInfoResponse response) {
                    if (response.getCode() == 0) {
                        ThreadManager.execute(() -> addBooksToShelf(userId, list, callback));
                    } else {
                        notifyCallback(CloudDriveBookImportManager.this, callback, -1005, "verify fail");
                    }
                }
            };

            FileInfoRequest fileInfoRequest = new FileInfoRequest(bookId, fileInfoResponseValueCallback);
            // The request goes to ThreadManager.execute, and its callback then schedules
            // addBooksToShelf as a separate task.
            ThreadManager.execute(fileInfoRequest);
        } else {
            ThreadManager.execute(() -> addBooksToShelf(userId, list, callback));
        }

    }

    /**
     * 添加云盘书籍到书架
     */
    public void addBooksToShelf(final String userId, final List<ImportBookItem> list, final ImportCallback callback)
    {
        // The check sits here rather than in importCloudBooks, so both the verified and the
        // unverified path report -1007 for an empty user ID.
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                ThreadManager.post(2, new CompletionTask(this, callback, -1007, "user id empty"));
            }
            return;
        }


        long now = System.currentTimeMillis();
        List<ShelfItem> shelfItems = new ArrayList<>();
        for (ImportBookItem importBookItem : list) {
            QuavaNexManager quavaNexManager = QuavaNexManager.getInstance();
            // An existing record for the book ID is reused and overwritten with this user, type,
            // read type, title and ID. Otherwise a new record is created.
            QuavaNex quavaNex = quavaNexManager.getBookForUser(importBookItem.getBookId());
            if (quavaNex == null) {
                quavaNex = new QuavaNex();
            }
            quavaNex.setUserId(userId);
            quavaNex.setType(66);
            quavaNex.setReadType(importBookItem.getReadType());
            quavaNex.setSource(NovelUtils.sourceTypeName(66));
            quavaNex.setTitle(importBookItem.getBookName());
            quavaNex.setBookId(importBookItem.getBookId());


            // Each item gets a time 2 ms after the previous one. With now at 1000, three items get
            // 1002, 1004 and 1006 as last-operation time, last-add time and shelf position, so the
            // list order gives strictly rising values.
            now += 2;
            ShelfItem item = AddShelfUseCase.createItemFromBook(quavaNex);
            // Times are set only when createItemFromBook returns an item. The record is saved
            // either way.
            if (item != null) {
                item.setLastOptTime(now);
                item.setLastAddTime(now);
                item.setShelfPosition(now);
            }

            quavaNexManager.saveBook(quavaNex);
            shelfItems.add(item);
        }

        AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
        builder.setFrom("clouddrive_novel");
        // This is a forced add with no toast. ShelfAddCallback turns the use case's result into
        // the final ImportCallback report.
        builder.setForce(true);
        builder.setCallback(new ShelfAddCallback(this, callback));
        builder.withoutToast();

        AddShelfUseCase useCase = new AddShelfUseCase(builder);
        // addItems is handed to Threads.runInSingleThread as a task. The final report comes from
        // ShelfAddCallback, not from this method.
        Threads.runInSingleThread(() -> useCase.addItems(shelfItems, true));
    }

    /**
     * Posts a CompletionTask with the given code and message, and does nothing for a null
     * callback. It is used by the verify failure and by ShelfAddSuccessTask.
     */
    static void notifyCallback(CloudDriveBookImportManager m, ImportCallback callback, int code, String msg) {
        if (callback != null) {
            ThreadManager.post(2, new CompletionTask(m, callback, code, msg));
        }
    }

    /**
     * Receives 0 with "add success" once the shelf add reports back, or -1005, -1006 or -1007 from
     * the checks in this class.
     */
    public interface ImportCallback {
        void onComplete(int code, String msg);
    }
}
