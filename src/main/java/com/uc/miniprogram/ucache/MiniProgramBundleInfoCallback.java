/*
 * Adapts a UCache bundle lookup to a MiniProgramBundleCallback: it logs each result and forwards
 * the info only when it is the requested mini-program bundle.
 */
package com.uc.miniprogram.ucache;

import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import bundle.MiniProgramBundleCallback;
import bundle.MiniProgramBundleInfo;

import utils.MiniLog;

class MiniProgramBundleInfoCallback implements IUCacheBundleInfoGetter {
  final boolean preload;

  final String bundleName;

  final MiniProgramBundleCallback callback;

  MiniProgramBundleInfoCallback(
      MiniProgramBundleManager manager, boolean preload, String bundleName, MiniProgramBundleCallback cb) {
    this.preload = preload;
    this.bundleName = bundleName;
    this.callback = cb;
  }

  @Override
  public void onBundleInfo(UCacheBundleInfo bundleInfo, CacheType cacheType) {
    MiniLog.log("onGetBundleInfo name=" + (bundleInfo != null ? bundleInfo.getName() : "null")
        + ", type=" + cacheType + ", preload=" + this.preload);

    // Null, an info of another type, or a different name is reported as null. The cache type is
    // still passed through unchanged.
    if (bundleInfo instanceof MiniProgramBundleInfo && bundleName.equals(bundleInfo.getName())) {
      callback.onBundleResult((MiniProgramBundleInfo) bundleInfo, cacheType);
    } else {
      callback.onBundleResult(null, cacheType);
    }
  }
}
