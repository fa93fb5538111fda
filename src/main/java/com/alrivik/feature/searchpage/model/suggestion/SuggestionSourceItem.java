package com.alrivik.feature.searchpage.model.suggestion;

/**
 * An entry the search page suggests from (a bookmark, a history or input-history entry, a cloud
 * suggestion, a token); {@link SourceType} tells which source it came from.
 */
public interface SuggestionSourceItem {

    enum SourceType {
        SOURCE_TYPE_CLOUD,
        SOURCE_TYPE_HISTORY,
        SOURCE_TYPE_SEARCH_HISTORY,
        SOURCE_TYPE_INPUT_HISTORY,
        SOURCE_TYPE_BOOKMARK,
        SOURCE_TYPE_TOKEN
    }
}
