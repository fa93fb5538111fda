package app.cachestore;

/**
 * A cache that can fill itself ahead of use, e.g. when a prediction says its data will soon be
 * asked for.
 */
public interface PrefetchableCache {

    /** Loads what the cache is likely to be asked for; failures are the caller's to catch. */
    void prefetch();
}
