/*
 * Saves a list of bookmarks through the repository as one BookmarkTask and reports whether every
 * save succeeded.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import java.util.List;

class AllBookmarksSaveCheck implements BookmarkRepository.BookmarkTask {
    final BookmarkRepository owner;
    final List bookmarks;

    AllBookmarksSaveCheck(BookmarkRepository bookmarkRepository, List bookmarks) {
        this.owner = bookmarkRepository;
        this.bookmarks = bookmarks;
    }

    @Override
    public boolean execute() {
        boolean saveSuccess = true;
        for (BookmarkItem2 bookmarkItem2 : (List<BookmarkItem2>) this.bookmarks) {
            // A negative return from addBookmark counts as a failed save. The loop never stops
            // early, so every item is still attempted after a failure, and an empty list yields
            // true.
            boolean success = owner.addBookmark(bookmarkItem2) < 0;
            saveSuccess &= !success;
        }
        return saveSuccess;
    }
}
