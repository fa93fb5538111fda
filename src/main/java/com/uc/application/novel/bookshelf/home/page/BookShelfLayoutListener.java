/*
 * Reacts to each scroll change of the page's nested content layout. It always reports a settling
 * state to the topic listener and finally refreshes the sheet layout. When sheet style is active
 * it sets the bottom sheet state and toggles the syq content. When the bottom content container
 * has children, it also switches the publish button between floating entry and header at a
 * midpoint, reports a status, and forwards the scroll to the syq adapter.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.topic.TopicPageListener;
import com.norveza.platform.widgets.nested.NestedConstraintLayout;

import locator.ServiceLocator;
import bookshelf.stat.BookShelfStatHelper;

class BookShelfLayoutListener implements NestedConstraintLayout.ScrollChangeListener {

    final BookShelfNativePage page;

    BookShelfLayoutListener(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    public void onScrollChanged(NestedConstraintLayout contentLayout, int scrollX, int scrollY) {
        // A settling state is reported on every scroll change, whatever the actual gesture.
        ServiceLocator.get(TopicPageListener.class)
                .onTabSelected(RecyclerView.SCROLL_STATE_SETTLING);
        if (BookShelfNativePage.isSheetStyleActive(page)) {
            BookShelfNativePage.getBottomSheetBehavior(page).setState(4);
            BookShelfNativePage.toggleSyqContent(page);
        }
        // contentHeight is a flag, not a height: it is 0 when the bottom content has children, and
        // only then does the block below run.
        int contentHeight = BookShelfNativePage.getBottomContent(page).getChildCount() > 0 ? 0 : 1;
        if (contentHeight == 0) {
            int recyclerContentHeight = BookShelfNativePage.getBooksRecycler(page).getHeight();
            int realHeight = page.getHeight();
            // The switch point is half the smaller of recycler and page height. Example: recycler
            // 1200 and page 1600 give 600; recycler 2000 and page 1600 give 800.
            int middleHeight = recyclerContentHeight >= realHeight ? realHeight / 2 : recyclerContentHeight / 2;
            if (BookShelfNativePage.getContentLayout(page).getScrollY() >= middleHeight) {
                BookShelfNativePage.getPublishEntry(page).showEntry();
                BookShelfNativePage.getSyqHeader(page).setPublishVisible(false);
            } else {
                BookShelfNativePage.getPublishEntry(page).setVisibility(View.GONE);
                BookShelfNativePage.getSyqHeader(page).setPublishVisible(true);
            }
            // Status four is reported only while the bottom content starts at or below the page
            // bottom and the layout is scrolled down.
            if (BookShelfNativePage.getBottomContent(page).getTop() >= realHeight) {
                if (BookShelfNativePage.getContentLayout(page).getScrollY() > 0) {
                    BookShelfStatHelper.reportStatusFour();
                }
            }
            BookShelfNativePage.peekSyqAdapter(page).onParentScrolled();
        }
        // Runs for every scroll change, with or without bottom content.
        BookShelfNativePage.refreshSheetLayout(page);
    }
}
