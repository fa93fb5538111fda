package com.alrivik.feature.bookmarkhis.bookmark.view;

import android.view.View;

import com.alrivik.feature.bookmarkhis.bookmark.BookmarkLocalMergeClickTask;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.model.MergeBookmarkCallback;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * The local bookmark window's "合并书签" button: records the click, counts this device's bookmarks
 * and, when there are any, asks whether to merge them into the account. A merge that succeeds
 * closes the window.
 */
public final class MergeButtonClickListener implements View.OnClickListener {
    public final LocalBookmarkWindow window;

    public MergeButtonClickListener(LocalBookmarkWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        ThreadManager.execute(new BookmarkLocalMergeClickTask());
        BookmarkRepository.getInstance().countLocalAsync(
                new MergeBookmarkCallback(new LocalBookmarkWindowExitCallback(window), false));
    }
}
