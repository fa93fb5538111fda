package hostapi;

/** A host service of the scan module (see host.HostServices): the scan module's cached web resources. */
public interface WebCache {
    /** The local path of the cached file with this cache id (from a page's cache_id), or null. */
    String getCacheFilePath(String cacheId);
}
