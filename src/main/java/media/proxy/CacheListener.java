package media.proxy;

import java.io.File;

/**
 * Call back for positioning load progress and the underlying cache file.
 */
public interface CacheListener {

    /**
     * 缓存播放进度
     *
     * @param cacheFile         localFile
     * @param url               网络请求地址
     * @param percentsAvailable 已缓存百分比
     */
    void onCacheProgress(File cacheFile, String url, int percentsAvailable);

}
