/*
 * Presenter contract for the bookmark page. It binds items into item views, toggles edit and
 * search modes, tracks item selection, deletes the selection, shows the empty state and refreshes
 * data.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkItemView;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;

import mvp.Presenter;

public interface BookmarkPageView extends Presenter {
    void bindItem(BookmarkItemView bookmarkItemView, BookmarkItem2 item);

    void onDeleteSelected();

    void setEditMode(boolean editMode);

    void setSearchMode(boolean searchMode);

    void showEmptyView();

    void updateItemSelection(BookmarkItem2 item, boolean selected);

    void refreshData();

    void exitEditMode();
}
