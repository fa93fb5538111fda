package com.alrivik.feature.searchpage.model.suggestion;

import search.inputhistory.HistoryItem;
import search.inputhistory.InputHistoryManager;

/**
 * Keeps the input history entries that start with the provider's current query, so the
 * suggestion's highlight (from the first character, the query's length) covers the match.
 */
public final class SuggestionQueryFilter implements InputHistoryManager.HistoryFilter {
    private final LocalDataProviderImpl provider;

    public SuggestionQueryFilter(LocalDataProviderImpl provider) {
        this.provider = provider;
    }

    @Override
    public boolean accept(HistoryItem item) {
        String query = provider.getQuery();
        String title = item != null ? item.getTitle() : null;
        return query != null && title != null && title.startsWith(query);
    }
}
