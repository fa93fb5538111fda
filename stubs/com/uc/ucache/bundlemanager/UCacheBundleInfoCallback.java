/*
 * Stand-in for the UCache SDK's UCacheBundleInfoCallback (com.uc.ucache.bundlemanager), which no
 * public registry serves: told the newest info of a bundle, or null when there is none.
 */
package com.uc.ucache.bundlemanager;

public interface UCacheBundleInfoCallback {
    void onBundleInfoFetched(UCacheBundleInfo bundleInfo);
}
