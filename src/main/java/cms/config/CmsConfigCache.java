/*
 * Keeps one CmsNovelExtendConfigLoader per business key for the whole process, created on first
 * request.
 */
package cms.config;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class CmsConfigCache {

    private static final ConcurrentHashMap<String, CmsNovelExtendConfigLoader> cache = new ConcurrentHashMap<>();

    public static CmsNovelExtendConfigLoader getInstance(@NonNull String bizKey) {
        CmsNovelExtendConfigLoader loader = cache.get(bizKey);
        // Double-checked creation: the second lookup under the lock stops two threads that both
        // missed from each creating a loader for the same key.
        if (null == loader) {
            synchronized (cache) {
                loader = cache.get(bizKey);
                if (null == loader) {
                    loader = new CmsNovelExtendConfigLoader(bizKey);
                    cache.put(bizKey, loader);
                }
            }
        }
        return loader;
    }

}
