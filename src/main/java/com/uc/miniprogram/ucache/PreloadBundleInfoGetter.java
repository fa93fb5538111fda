/*
 * Forwards bundle-info lookups to a BundleInfoCallback, passing the bundle only when it is a
 * MiniProgramBundleInfo whose name equals the requested bundleName. The preload flag appears only
 * in the log line.
 */
package com.uc.miniprogram.ucache;

import bundle.BundleInfoCallback;
import bundle.MiniProgramBundleInfo;

import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import utils.MiniLog;

class PreloadBundleInfoGetter implements IUCacheBundleInfoGetter {
  final boolean preload;
  final String bundleName;
  final BundleInfoCallback callback;

  PreloadBundleInfoGetter(MiniProgramBundleManager manager, boolean preload, String bundleName, BundleInfoCallback callback) {
    this.preload = preload;
    this.bundleName = bundleName;
    this.callback = callback;
  }

  @Override
  public void onGetBundleInfo(UCacheBundleInfo bundle, IUCacheBundleInfoGetter.CacheType type) {
    MiniLog.log("onGetBundleInfo name=" +
        (bundle != null ? bundle.getName() : "null") + ", type=" + type + ", preload=" + preload);
    // The instanceof test also rejects a null bundle. A bundle of another type or another name is
    // reported as null, with the cache type passed on unchanged.
    if (bundle instanceof MiniProgramBundleInfo && bundleName.equals(bundle.getName())) {
      callback.onBundleInfo((MiniProgramBundleInfo) bundle, type);
    } else {
      callback.onBundleInfo(null, type);
    }
  }
}
