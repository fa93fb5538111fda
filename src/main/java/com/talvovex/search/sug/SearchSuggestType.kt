package com.talvovex.search.sug

/**
 * The suggestion list's view types: a suggested search text or a suggested creator.
 */
enum class SearchSuggestType(val value: Int) {
    NORMAL(0),
    USER(1),
}
