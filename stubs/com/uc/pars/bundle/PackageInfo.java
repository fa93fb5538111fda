/*
 * Stand-in for the offline package (pars) SDK's package description (com.uc.pars.bundle), which
 * no public registry serves: a bundle's name, version, type, manifest and download state.
 */
package com.uc.pars.bundle;

public class PackageInfo {
    public static final int DL_STATE_NONE = 0;
    public static final int DL_STATE_DOWNLOADING = 1;
    public static final int DL_STATE_FINISHED = 2;
    public static final int DL_STATE_FAILED = 3;

    /** Where a bundle's package comes from. */
    public static class DownloadInfo {
        public String bundleUrl;
        public String version;
        public long size;
    }

    public String name;
    public String version;
    public String bundleType;
    public String mManifestContent;
    public boolean needUpgrade;
    public DownloadInfo downloadInfo;
    public int downloadState = DL_STATE_NONE;
    /** 0 fetched on demand, 1 upgraded with all bundles. */
    public int componentType;

    public PackageInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getBundleType() {
        return bundleType;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getManifestContent() {
        return mManifestContent;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /** Marks the package as a new component to fetch under the name. */
    public void markAsNewComponent(String name, int type) {
        this.name = name;
        this.componentType = type;
        this.needUpgrade = true;
    }

    @Override
    public String toString() {
        return "PackageInfo{" + name + "@" + version + ", state=" + downloadState + "}";
    }
}
