/*
 * Caches native configuration. getConfigCache answers a NativeConfig at once or null, while
 * loadConfig suspends through a Continuation whose result type is ConflictSelectListener.
 * createDownloader builds a ResLoader from a given config, and getCacheDir exposes the
 * CacheDirectory.
 */
package com.alrivik.chat_native.config;

import chatdata.NovelRequestParams;

import com.alrivik.chat_native.config.download.ResLoader;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import storage.CacheDirectory;

public interface NativeConfigCacheManager {
    @Nullable
    NativeConfig getConfigCache(@Nullable NovelRequestParams request);

    @Nullable
    Object loadConfig(@NotNull NovelRequestParams request, @NotNull Continuation<? super ConflictSelectListener> continuation);

    @NotNull
    ResLoader createDownloader(@NotNull NativeConfig config);

    @NotNull
    CacheDirectory getCacheDir();

    public static final class ConfigCacheDefaults {
        /**
         * Bit 0 of mask replaces the request with null; a non-null marker marks an unsupported
         * super call.
         */
        public static NativeConfig getConfigCacheDefault(NativeConfigCacheManager manager, NovelRequestParams novelRequestParams, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getConfigCache");
            }
            if ((mask & 1) != 0) {
                novelRequestParams = null;
            }
            // For example, mask 1 with request R calls getConfigCache(null), while mask 0 passes R
            // through; either way the manager's own implementation runs.
            return manager.getConfigCache(novelRequestParams);
        }
    }
}
