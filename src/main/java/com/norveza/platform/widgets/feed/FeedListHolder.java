package com.norveza.platform.widgets.feed;

/**
 * The host a {@link FeedListView} gives its adapter, so the adapter's item count changes reach the
 * list (empty state, footer).
 */
final class FeedListHolder implements ListDataAdapter.AdapterHost {

    final FeedListView listView;

    FeedListHolder(FeedListView listView) {
        this.listView = listView;
    }
}
