package feedcache;

import feedbase.BaseFeedModel;

/**
 * Keeps the feed model of the video flow across page rebuilds, so a new page continues the feed
 * the previous one held. Empty until a model is kept.
 */
public final class FeedModelCache {
    private static final FeedModelCache INSTANCE = new FeedModelCache();

    private volatile BaseFeedModel cachedModel;

    private FeedModelCache() {
    }

    public static FeedModelCache getInstance() {
        return INSTANCE;
    }

    public BaseFeedModel getCachedModel() {
        return cachedModel;
    }
}
