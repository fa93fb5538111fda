package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

/**
 * The end of a children-page query (BookmarkRepository.queryChildrenAsync): hands the page to the
 * callback and, when one was asked for, the folder row read in the same transaction to
 * pcFolderCallback.
 */
public final class ChildrenQuerySuccess implements Transaction.Success {
    private final List<BookmarkItem2> result;
    private final ValueCallback<List<BookmarkItem2>> callback;
    private final ValueCallback<BookmarkItem2> pcFolderCallback;
    private final BookmarkItem2[] folderHolder;

    public ChildrenQuerySuccess(List<BookmarkItem2> result, ValueCallback<List<BookmarkItem2>> callback,
                                ValueCallback<BookmarkItem2> pcFolderCallback, BookmarkItem2[] folderHolder) {
        this.result = result;
        this.callback = callback;
        this.pcFolderCallback = pcFolderCallback;
        this.folderHolder = folderHolder;
    }

    @Override
    public void onSuccess(Transaction transaction) {
        if (pcFolderCallback != null) {
            pcFolderCallback.onReceiveValue(folderHolder[0]);
        }
        callback.onReceiveValue(result);
    }
}
