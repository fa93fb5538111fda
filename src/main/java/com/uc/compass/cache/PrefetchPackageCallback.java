/*
 * Bridges a Pars package-info callback to an IPrefetchCallback. Whatever PackageInfo and cache
 * type arrive, including null, it reports onSuccess with task id 0.
 */
package com.uc.compass.cache;

import com.uc.compass.export.module.IResourceService;
import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;

import java.util.Objects;

public final class PrefetchPackageCallback implements Pars.ParsPackageCallback {
    public final IResourceService.IPrefetchCallback callback;

    public PrefetchPackageCallback(IResourceService.IPrefetchCallback iPrefetchCallback) {
        this.callback = iPrefetchCallback;
    }

    public final void onGetBundleInfo(PackageInfo packageInfo, Pars.ParsPackageCallback.CacheType cacheType) {
        if (packageInfo != null) {
            packageInfo.toString();
        }
        Objects.toString(cacheType);
        // There is no failure path here. The prefetch callback is skipped only when it is null.
        IResourceService.IPrefetchCallback iPrefetchCallback = this.callback;
        if (iPrefetchCallback != null) {
            iPrefetchCallback.onSuccess(0);
        }
    }
}
