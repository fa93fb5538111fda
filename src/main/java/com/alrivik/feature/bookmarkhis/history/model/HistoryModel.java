package com.alrivik.feature.bookmarkhis.history.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged view of the web history that the history list shows; reads and deletes go through
 * {@link HistoryDataManager}.
 */
public class HistoryModel {
    /** Number of items on one page of the list. */
    public static final int PAGE_SIZE = 50;

    private static final HistoryModel INSTANCE = new HistoryModel();

    public static HistoryModel getInstance() {
        return INSTANCE;
    }

    /** One page of history items, with whether more follow. */
    public static class HistoryPage {
        private final int pageIndex;
        private final List<HistoryItem> items;
        private final boolean hasMore;

        public HistoryPage(int pageIndex, List<HistoryItem> items, boolean hasMore) {
            this.pageIndex = pageIndex;
            this.items = items;
            this.hasMore = hasMore;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public List<HistoryItem> getItems() {
            return items;
        }

        public boolean hasMore() {
            return hasMore;
        }
    }

    /** All history items as currently stored, newest first. */
    public HistoryQueryResult getCache() {
        return HistoryDataManager.getInstance().getAllHistory();
    }

    public HistoryPage getFirstPage() {
        return getPage(0);
    }

    public HistoryPage getPage(int pageIndex) {
        List<HistoryItem> all = getCache().getItems();
        int from = Math.min(Math.max(pageIndex, 0) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        return new HistoryPage(pageIndex, new ArrayList<>(all.subList(from, to)), to < all.size());
    }

    public void deleteByUrl(String url) {
        HistoryDataManager.getInstance().deleteByUrl(url);
    }

    public void clearAll() {
        HistoryDataManager.getInstance().deleteAll();
    }

    public boolean isEmpty() {
        return HistoryDataManager.getInstance().isEmpty();
    }
}
