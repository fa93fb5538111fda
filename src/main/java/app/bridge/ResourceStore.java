/*
 * Evicts cached resources by string key and loads them by key, possibly returning null.
 */
package app.bridge;

import cache.CachedResource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResourceStore {
    void evict(@NotNull String key);

    @Nullable
    CachedResource loadResource(@NotNull String key);
}
