/*
 * Defers a manifest-download notification. When run, it passes the captured PackageInfo to the
 * manifest listener reached through the owner's service field.
 */
package com.uc.compass.cache;

import com.uc.pars.bundle.PackageInfo;

public final class ManifestDownloadRunnable implements Runnable {
    public final ParsService$1 owner;
    public final PackageInfo packageInfo;

    public ManifestDownloadRunnable(ParsService$1 parsService, PackageInfo packageInfo2) {
        this.owner = parsService;
        this.packageInfo = packageInfo2;
    }

    public final void run() {
        this.owner.service.manifestListener.onManifestDownload(this.packageInfo);
    }
}
