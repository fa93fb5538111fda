/*
 * Forwards recycler scroll states to the topic listener. It marks a slide start when dragging
 * begins and reports a community slide when scrolling stops. It also keeps the page's vertical
 * scroll total and moves the syq background image up by it.
 */
package com.uc.application.novel.bookshelf.home.page;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.topic.TopicPageListener;

import org.jetbrains.annotations.NotNull;

import locator.ServiceLocator;
import bookshelf.stat.BookShelfStatHelper;

class BookShelfScrollListener extends RecyclerView.OnScrollListener {

    final BookShelfNativePage page;

    BookShelfScrollListener(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int state) {
        ServiceLocator.get(TopicPageListener.class)
                .onTabSelected(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            BookShelfStatHelper.reportCommunitySlide();
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            BookShelfStatHelper.markSlideStart();
        }
    }

    @Override
    public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int offsetX, int offsetY) {
        // The offset is a running sum of vertical deltas that the background follows upward.
        // Example: stored 0, then deltas 30 and 20, give 50 and translationY -50.
        BookShelfNativePage.setScrollOffset(page, BookShelfNativePage.getScrollOffset(page) + offsetY);
        BookShelfNativePage.getSyqBgImage(page).setTranslationY(-BookShelfNativePage.getScrollOffset(page));
    }
}
