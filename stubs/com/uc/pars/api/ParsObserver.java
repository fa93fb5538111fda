/*
 * Stand-in for the offline package (pars) SDK's event observer (com.uc.pars.api), which no public
 * registry serves: told of loads, downloads, upgrades and rollbacks of packages.
 */
package com.uc.pars.api;

import com.uc.pars.bundle.PackageInfo;

import java.util.Collection;

public abstract class ParsObserver {
    public void didParsLoad(Collection<PackageInfo> packages) {
    }

    public void didManifestDownload(PackageInfo info, String manifest, int code) {
    }

    public void didPackageDownload(PackageInfo info, int code) {
    }

    public void didPackageUpgrade(PackageInfo info) {
    }

    public void didPackageRollback(PackageInfo info) {
    }
}
