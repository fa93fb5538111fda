/*
 * Reacts to each new shelf list for the edit page. An empty list closes edit mode. Otherwise the
 * list is filtered when the page shows a group, then pushed into the adapter, menu and selection
 * state, and the privacy bubble is offered. The first non-empty update also applies the saved
 * scroll offset once.
 */
package com.uc.application.novel.bookshelf.edit;

import app.novel.clouddrive.CloudDriveBookFilter;
import com.uc.application.novel.bookshelf.base.ValueNotifier;

import java.util.List;

class ShelfDataCallback extends ValueNotifier {
    final BookShelfEditPage page;
    final int scrollOffset;

    ShelfDataCallback(BookShelfEditPage page, int scrollOffset) {
        this.page = page;
        this.scrollOffset = scrollOffset;
    }

    @Override
    protected void onValueChanged(Object value) {
        // Assumes the notified value is always a List, and an empty one means there is nothing
        // left to edit.
        List items = (List) value;
        if (items.isEmpty()) {
            page.exitEditMode();
            return;
        }
        if (BookShelfEditPage.isInGroupPage(page)) {
            // Inside a group page, cloud drive books are filtered out before anything else sees
            // the list.
            items = CloudDriveBookFilter.filterCloudDriveBooks(items);
        }
        BookShelfEditPage.getAdapter(page).setItems(items);
        BookShelfEditPage.buildMenu(page, items);
        BookShelfEditPage.updateSelectInvalidState(page, items);
        BookShelfEditPage.updateSelection(page, items);
        BookShelfEditPage.showPrivacyBubbleTip(page);
        // The flag guards a one-time step: it is set on the first update, so later updates skip
        // the scroll and the queued theme refresh.
        if (!BookShelfEditPage.isDarkMode(page)) {
            BookShelfEditPage.setDarkMode(page, true);
            int offset = scrollOffset;
            BookShelfEditPage.getRecyclerView(page).scrollBy(0, offset);
            // Posting queues the theme refresh behind the scroll, rather than running it before
            // this update returns.
            BookShelfEditPage.getRecyclerView(page).post(page::onThemeChanged);
        }
    }
}
