package com.uc.miniprogram.model;

/**
 * One mini program to open: its ids, name and icon, where its package and entry page are, and the
 * launch options the opening link carried.
 */
public class MiniProgramInfo {
    public String id;
    public String appId;
    public String clientId;
    public String appName;
    public String appIcon;
    public String appUrl;
    public String zipUrl;
    public String version;
    public String entry;
    public String pageEntrance;
    public String window;
    public String launchOptionsQuery;
    public String extraJson;
    public String bizId;
    public String bizData;
    public String sandboxDir;

    private long mBootStartTime;

    /** When the user asked to open the program (wall-clock millis), for the boot-time stat. */
    public void setBootStartTime(long bootStartTime) {
        mBootStartTime = bootStartTime;
    }

    public long getBootStartTime() {
        return mBootStartTime;
    }

    @Override
    public String toString() {
        return "MiniProgramInfo{id=" + id + ", appId=" + appId + ", name=" + appName + "}";
    }
}
