/*
 * Background task that ReaderAsyncAction submits to add the reader's current book to the shelf. It
 * checks that a book is open and requires the parameter to be a HashMap. It then builds an
 * AddShelfUseCase from the reader with AddShelfResultCallback as its callback, fills in a missing
 * id and engine metadata on the book, and starts the add. Any failed check ends the task silently,
 * and the result callback is then never called.
 */
package com.uc.application.novel.readerbusiness.action;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.readerbusiness.data.bean.MultiIdBeanResult;

import java.util.HashMap;

import reader.business.ReaderBusinessController;

public final class AddShelfRunnable implements Runnable {
    public final ReaderAction.ResultCallback resultCallback;
    /**
     * Must be a HashMap for the add to run; its optional disableAddedToast entry turns off the use
     * case's toast.
     */
    public final Object param;
    public final ReaderAsyncAction owner;

    public AddShelfRunnable(ReaderAsyncAction readerAsyncAction, Object obj, ReaderAction.ResultCallback resultCallback) {
        this.owner = readerAsyncAction;
        this.param = obj;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        QuavaNex book;
        ReaderAsyncAction readerAsyncAction = this.owner;
        ReaderBusinessController readerBusinessController = readerAsyncAction.reader;
        // With no book on the controller the task ends with no add and no callback.
        if (readerBusinessController.getBook() != null && (book = readerBusinessController.getBook()) != null) {
            boolean isWebBook = book.getType() == 2;
            // a type 2 book can only be added once it has a book id
            if (!(isWebBook && TextUtils.isEmpty(book.getBookId()))) {
                Object obj = this.param;
                if (obj instanceof HashMap) {
                    HashMap map = (HashMap) obj;
                    boolean disableAddedToast = false;
                    if (map.containsKey("disableAddedToast")) {
                        // The entry is cast to Boolean, so when the key is present it must hold a
                        // Boolean.
                        disableAddedToast = ((Boolean) map.get("disableAddedToast")).booleanValue();
                    }
                    AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
                    builder.setFrom("reader");
                    AddShelfResultCallback addShelfResultCallback = new AddShelfResultCallback(readerAsyncAction, isWebBook, book, this.resultCallback);
                    builder.setCallback(addShelfResultCallback);
                    if (disableAddedToast) {
                        builder.withoutToast();
                    }
                    // Web books always lose the use case toast, whatever the map says;
                    // AddShelfResultCallback shows its own toast on success.
                    if (isWebBook) {
                        builder.withoutToast();
                    }
                    // For a free novel known only by its source book id, the book id is looked up
                    // through the view model. For example, an empty book id with a lookup
                    // returning fastfish id X makes X the book id before the add. Without a result
                    // the book goes on unchanged.
                    if (readerBusinessController.isFreeNovel() && TextUtils.isEmpty(book.getBookId()) && !TextUtils.isEmpty(book.getSourceBookId())) {
                        MultiIdBeanResult.MultiIdBean bookMultiIds = readerBusinessController.getViewModel().fetchMultiIdBean(book.getSourceBookId());
                        if (bookMultiIds != null && !TextUtils.isEmpty(bookMultiIds.getFastfishId())) {
                            book.setBookId(bookMultiIds.getFastfishId());
                        }
                    }
                    // Engine metadata is optional: with no engine or no book info, the book is
                    // added with the fields it already had.
                    DalmeRia readerEngine = readerBusinessController.getReader();
                    if (readerEngine != null) {
                        ReadBookInfo bookInfo = readerEngine.getBookInfo();
                        if (bookInfo != null) {
                            // Title and author, and the cover except for type 2 books, are
                            // overwritten on the shared QuavaNex from the engine's current book
                            // info.
                            book.setTitle(bookInfo.getBookName());
                            if (!isWebBook) {
                                book.setCover(bookInfo.getImageUrl());
                            }
                            book.setAuthor(bookInfo.getAuthor());
                        }
                    }
                    // The use case receives the mutated book, and its outcome reaches
                    // AddShelfResultCallback.onResult.
                    new AddShelfUseCase(builder).addFromBook(book);
                }
            }
        }
    }
}
