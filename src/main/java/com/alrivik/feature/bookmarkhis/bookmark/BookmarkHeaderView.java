/*
 * Contract for the bookmark page header. It exposes the login banner, the merge banner and the
 * search bar, and accepts the signed-in name and the bookmark sync time as display text.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkLoginBanner;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkMergeBanner;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar.BkSearchBarContract$View;

import locator.BaseView;

public interface BookmarkHeaderView extends BaseView {
    BookmarkLoginBanner getBookmarkLoginBanner();

    BookmarkMergeBanner getBookmarkMergeBanner();

    BkSearchBarContract$View getSearchBar();

    void setLoginName(String loginName);

    void setSyncTime(String bookmarkSyncTime);
}
