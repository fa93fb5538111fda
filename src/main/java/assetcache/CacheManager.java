package assetcache;

/**
 * The local copies of asset pictures by picture id, kept in the {@link AssetCacheManager} file
 * cache, and the settings for downloading them.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The local file of the picture, downloaded from the url when needed (or when forced); null on failure. */
    public String downloadToLocal(String picId, String remoteUrl, boolean force) {
        String key = picId != null && !picId.isEmpty() ? picId : remoteUrl;
        return AssetCacheManager.getInstance().loadImage(key, remoteUrl, force);
    }

    /** The cookie sent with asset picture downloads: none, the pictures are served by url alone. */
    public static String getDownloadConfig() {
        return null;
    }
}
