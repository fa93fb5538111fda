/*
 * Turns a click on a bookmark navigation page into a bookmark selection. It reads the tag of the
 * page's item view through BookmarkNavigationPage's static accessors and hands it to that page's
 * presenter.
 */
package com.alrivik.feature.navigation.addnavigation;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;

public class BookmarkClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final BookmarkNavigationPage page;

    BookmarkClickListener(BookmarkNavigationPage bookmarkNavigationPage) {
        this.page = bookmarkNavigationPage;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        // The tag is read when the click happens, not when the listener is built. A null tag or a
        // tag of any other type fails instanceof, and the click is ignored.
        if (BookmarkNavigationPage.getItemView(this.page).getTag() instanceof BookmarkItem2) {
            BookmarkNavigationPage.getPresenter(this.page).onBookmarkSelected((BookmarkItem2) BookmarkNavigationPage.getItemView(this.page).getTag());
        }
    }
}
