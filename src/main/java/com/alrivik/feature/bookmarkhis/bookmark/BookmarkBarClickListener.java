/*
 * Handles a click on the bookmark bar's delete control by cancelling any pending revoke first,
 * then asking the bar's page view to delete the selected items.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import android.view.View;

class BookmarkBarClickListener implements View.OnClickListener {
    final BookmarkBarView bookmarkBarView;

    BookmarkBarClickListener(BookmarkBarView bookmarkBarView) {
        this.bookmarkBarView = bookmarkBarView;
    }

    @Override
    public void onClick(View v) {
        BookmarkRevocationManager.Holder.INSTANCE.cancelRevoke();
        BookmarkBarView.getPageView(this.bookmarkBarView).onDeleteSelected();
    }
}
