package com.veltatix.editor.common.asset.bean;

/**
 * One material of the video editor (a filter, caption style, watermark ...): its id and name, its
 * type, the package it installs from and its version, the files it consists of (asset, licence,
 * cover), the aspect ratios it supports, and its state in the material list (tag, download state,
 * whether it is downloaded, whether it needs the super VIP).
 */
public class AssetInfo {

    private String id;
    private String name;
    private int type = -1;
    private String packageId;
    private int version;
    private int supportedAspectRatio;
    private int defaultAspectRatio;
    private int ratioFlag;
    private int isPostPackage;
    private String assetPath;
    private String licPath;
    public String coverPath;
    private int tag;
    private int downloadState;
    private boolean hadDownloaded;
    private boolean sVip;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getVersion() {
        return version;
    }

    public int getSupportedAspectRatio() {
        return supportedAspectRatio;
    }

    public int getDefaultAspectRatio() {
        return defaultAspectRatio;
    }

    public int getRatioFlag() {
        return ratioFlag;
    }

    /** Non-zero for a material installed after the editor started (a post package). */
    public int isPostPackage() {
        return isPostPackage;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getLicPath() {
        return licPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /** The material's place in its list (-1: the "none" entry). */
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isHadDownloaded() {
        return hadDownloaded;
    }

    public void setHadDownloaded(boolean hadDownloaded) {
        this.hadDownloaded = hadDownloaded;
    }

    /** The material has to be downloaded before use. */
    public boolean needUpdate() {
        return !hadDownloaded;
    }

    /** Only super VIP members may use the material. */
    public boolean isSVip() {
        return sVip;
    }
}
