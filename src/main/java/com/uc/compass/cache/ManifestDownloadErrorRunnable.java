/*
 * Defers a manifest download-error notification. It captures the PackageInfo and error code at
 * construction and, when run, hands both unchanged to the manifest listener reached through
 * owner.service.
 */
package com.uc.compass.cache;

import com.uc.pars.bundle.PackageInfo;

public final class ManifestDownloadErrorRunnable implements Runnable {
    public final ParsService$1 owner;
    public final PackageInfo packageInfo;
    public final int errorCode;

    public ManifestDownloadErrorRunnable(ParsService$1 parsService, PackageInfo packageInfo2, int i) {
        this.owner = parsService;
        this.packageInfo = packageInfo2;
        this.errorCode = i;
    }

    public final void run() {
        this.owner.service.manifestListener.onManifestDownloadError(this.packageInfo, this.errorCode);
    }
}
