/*
 * Defers a manifest-update notification. When run, it passes the captured PackageInfo to the
 * manifest listener reached through the owner's service field.
 */
package com.uc.compass.cache;

import com.uc.pars.bundle.PackageInfo;

public final class ManifestUpdateRunnable implements Runnable {
    public final ParsService$1 owner;
    public final PackageInfo packageInfo;

    public ManifestUpdateRunnable(ParsService$1 parsService, PackageInfo packageInfo2) {
        this.owner = parsService;
        this.packageInfo = packageInfo2;
    }

    public final void run() {
        this.owner.service.manifestListener.onManifestUpdate(this.packageInfo);
    }
}
