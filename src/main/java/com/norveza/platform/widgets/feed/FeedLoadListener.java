package com.norveza.platform.widgets.feed;

/**
 * Loads the pages of a FeedListView in place of a FeedDataManager: refresh on pull-down or retry,
 * loadMore when the list reaches its end.
 */
public interface FeedLoadListener {

    void refresh();

    void loadMore();
}
