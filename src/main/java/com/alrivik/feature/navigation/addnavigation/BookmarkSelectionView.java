/*
 * Presenter contract with a single callback that receives a selected BookmarkItem2.
 */
package com.alrivik.feature.navigation.addnavigation;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;

import mvp.Presenter;

public interface BookmarkSelectionView extends Presenter {
    void onBookmarkSelected(BookmarkItem2 bookmarkItem2);
}
