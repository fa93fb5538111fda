/*
 * Configures Glide for the app with three settings: a 50 MiB in-memory LRU resource cache, a 100
 * MiB disk cache in the directory PathConfig resolves for "gilde_cache", and a three-thread
 * disk-cache executor named "disk-cache".
 */
package com.alrivik.base.glide;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;
import com.alrivik.config.PathConfig;

@GlideModule
public class QuarkGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setMemoryCache(new LruResourceCache(52428800));
        // 104857600 bytes is 100 × 1024 × 1024, and 52428800 above is 50 × 1024 × 1024.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, PathConfig.getDirectoryPathOfMain("gilde_cache"), 104857600));
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheBuilder().setThreadCount(3).setName("disk-cache").build());
        Build.BRAND.toLowerCase();
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
