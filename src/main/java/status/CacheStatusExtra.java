package status;

/** Where a detail page's data came from: the local cache, the muse feed, a search result or elsewhere. */
public enum CacheStatusExtra {
    FROM_CACHE,
    MUSE_FEED,
    SEARCH_RESULT,
    DEFAULT
}
