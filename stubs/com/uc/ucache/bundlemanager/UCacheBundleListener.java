/*
 * Stand-in for the UCache SDK's UCacheBundleListener (com.uc.ucache.bundlemanager), which no
 * public registry serves: told as bundles are loaded, downloaded or taken offline.
 */
package com.uc.ucache.bundlemanager;

import java.util.Map;

public interface UCacheBundleListener {
    void onBundleOffline(String bundleName);

    void onBundleDownload(UCacheBundleInfo bundleInfo);

    void onBundleLoaded(UCacheBundleInfo bundleInfo);

    void onAllBundlesLoaded(Map<String, UCacheBundleInfo> bundles);
}
