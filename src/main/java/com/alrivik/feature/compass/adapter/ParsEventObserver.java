/*
 * Observer that ParsManager.init registers with Pars. It receives load, manifest download, package
 * download, upgrade and rollback events, but it keeps no state from them and passes nothing on to
 * other code.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.pars.api.ParsObserver;
import com.uc.pars.bundle.PackageInfo;

import java.util.Collection;

class ParsEventObserver extends ParsObserver {
    @Override
    public void didParsLoad(Collection<PackageInfo> packages) {
    }

    @Override
    public void didManifestDownload(PackageInfo info, String manifest, int code) {
    }

    @Override
    public void didPackageDownload(PackageInfo info, int code) {
        if (info != null) {
            info.getName();
        }
    }

    @Override
    public void didPackageUpgrade(PackageInfo info) {
    }

    @Override
    public void didPackageRollback(PackageInfo info) {
    }
}
