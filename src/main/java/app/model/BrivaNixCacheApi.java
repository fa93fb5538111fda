package app.model;

/** The web cache of the app as the chat reads it: the local copy of a cached resource. */
public interface BrivaNixCacheApi {

    /** The path of the cached copy of {@code url}. */
    String loadCachedResource(String url);
}
