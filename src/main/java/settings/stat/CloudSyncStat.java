/*
 * Holds two ofBasic statistics events for the cloud-sync page, one for a successful sync and one
 * for a sync click. They share the page name and the first two concat3 parts.
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofBasic;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat file for CloudSync.
 */
public class CloudSyncStat {
    public static final StatEvent syncSuccess = ofBasic("Page_cloud_sync", "sync_success",
            concat3("9102078", "sync", "sync_success"));
    public static final StatEvent clickSync = ofBasic("Page_cloud_sync", "click_sync",
            concat3("9102078", "sync", "click_sync"));
}
