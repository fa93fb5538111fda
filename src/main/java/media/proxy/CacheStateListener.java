package media.proxy;

/**
 * Call back for standing cache state.
 */
public interface CacheStateListener {

    /**
     * 预缓存结束
     */
    void onCacheDone();
}
