/*
 * Stand-in for the UCache SDK's IUCacheBundleInfoGetter (com.uc.ucache.bundlemanager), which no
 * public registry serves: told the bundle asked for and where it came from. The cache calls
 * onGetBundleInfo; onBundleInfo is the same callback under the name some callers use.
 */
package com.uc.ucache.bundlemanager;

public interface IUCacheBundleInfoGetter {
    /** Where a bundle came from: this device, the upgrade service, or nowhere (none found). */
    enum CacheType {
        Local,
        Remote,
        NONE
    }

    default void onGetBundleInfo(UCacheBundleInfo bundleInfo, CacheType type) {
        onBundleInfo(bundleInfo, type);
    }

    default void onBundleInfo(UCacheBundleInfo bundleInfo, CacheType type) {
    }
}
