/*
 * Handles a tap on a recommended book: it reports the click, then dispatches an openReaderByBid
 * event carrying that book through the item view's listener.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.bookshelf.base.NamedValue;

import bookshelf.stat.BookShelfStatHelper;

class RecommendItemClickListener implements View.OnClickListener {

    final BookShelfRecommendItemView owner;

    RecommendItemClickListener(BookShelfRecommendItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tap is handled only when ClickUtils.isFastClick() returns true; otherwise it is
        // ignored.
        if (ClickUtils.isFastClick()) {
            // With no recommend book bound, neither the report nor the event happens.
            if (BookShelfRecommendItemView.getRecommendBook(owner) != null) {
                BookShelfStatHelper.reportRecommendBookClick(BookShelfRecommendItemView.getRecommendBook(owner));
                BookShelfRecommendItemView.getListener(owner)
                                          .dispatchEvent(
                                                  new NamedValue<>("openReaderByBid",
                                                                   BookShelfRecommendItemView.getRecommendBook(owner)));
            }
        }
    }
}
