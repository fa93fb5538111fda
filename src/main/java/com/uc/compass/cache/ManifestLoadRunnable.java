/*
 * Sends a batch of loaded packages to the manifest listener reached through owner.service. It
 * makes one onManifestLoad call per PackageInfo, in the collection's iteration order, and first
 * logs whether that package has manifest content.
 */
package com.uc.compass.cache;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.pars.bundle.PackageInfo;

import java.util.Collection;

public final class ManifestLoadRunnable implements Runnable {
    public final ParsService$1 owner;
    public final Collection packageInfos;

    public ManifestLoadRunnable(ParsService$1 parsService, Collection collection) {
        this.owner = parsService;
        this.packageInfos = collection;
    }

    public final void run() {
        ParsService$1 parsService = this.owner;
        Collection<PackageInfo> collection = this.packageInfos;
        for (PackageInfo packageInfo : collection) {
            // Each package gets its own try block, so a Throwable from the log line or the
            // listener is swallowed and the remaining packages are still delivered.
            try {
                Log.w("ParsService", "didParsLoad has content=" + (!TextUtils.isEmpty(packageInfo.getManifestContent())) + ", packageInfo=" + packageInfo);
                parsService.service.manifestListener.onManifestLoad(packageInfo);
            } catch (Throwable unused) {
            }
        }
    }
}
