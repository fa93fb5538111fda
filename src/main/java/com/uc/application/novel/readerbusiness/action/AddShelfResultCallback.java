/*
 * Finishes an add-to-shelf request started by AddShelfRunnable. On success it reports the event
 * and, for web books (type 2), shows its own toast and syncs the shelf item's cover. On either
 * outcome it passes the result to the caller's callback.
 */
package com.uc.application.novel.readerbusiness.action;

import com.uc.application.novel.cloudsync.WebBookCoverSync;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.alrivik.ui.toast.ToastManager;

import login.LoginManager;
import novel.reader.report.DalmeRiaReporter;

public final class AddShelfResultCallback implements AddShelfUseCase.AddShelfCallback {
    public final QuavaNex book;
    public final ReaderAction.ResultCallback resultCallback;
    public final boolean isWebBook;
    public final ReaderAsyncAction owner;

    public AddShelfResultCallback(ReaderAsyncAction readerAsyncAction, boolean isWebBook, QuavaNex quavaNex, ReaderAction.ResultCallback resultCallback) {
        this.owner = readerAsyncAction;
        this.isWebBook = isWebBook;
        this.book = quavaNex;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onResult(boolean success) {
        ReaderAsyncAction readerAsyncAction = this.owner;
        if (success) {
            DalmeRiaReporter.reportAddShelfSuccess(readerAsyncAction.reader.getBook());
            // The runnable turned off the use case's toast for web books, so the confirmation
            // toast is shown here instead.
            if (this.isWebBook) {
                ToastManager.getInstance().showToast("已添加到书架", 0);
                // Looks up the new shelf entry by the current user id and the book id with read
                // type 0; if no entry is found, no cover sync happens.
                ShelfItem item = BookShelfManager.getInstance().findItem(LoginManager.getInstance().getUserId(), this.book.getBookId(), 0);
                if (item != null) {
                    WebBookCoverSync.getInstance().syncShelfItemCover(item);
                }
            }
        }
        // Runs for failures too, passing false; a null callback, as when the action was started
        // through execute, is skipped.
        ReaderAction.ResultCallback resultCallback = this.resultCallback;
        if (resultCallback != null) {
            resultCallback.onReceiveValue(Boolean.valueOf(success));
        }
    }
}
