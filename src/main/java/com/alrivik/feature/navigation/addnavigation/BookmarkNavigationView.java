/*
 * View contract for the bookmark navigation list: exposes its ListView, refreshes it, toggles edit
 * mode and shows one bookmark.
 */
package com.alrivik.feature.navigation.addnavigation;

import android.widget.ListView;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;

import locator.BaseView;

public interface BookmarkNavigationView extends BaseView {
    ListView getListView();
    void refreshList();
    void setEditMode(boolean editMode);
    void showBookmark(BookmarkItem2 bookmarkItem2);
}
