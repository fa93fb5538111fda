package com.alrivik.feature.study.shareexport;

/**
 * The asset tab (tabSource, e.g. "assets_picalbum", "meeting_record") a share or export is made
 * from.
 */
public class ShareExportHelper {
    private String tabSource;

    public void setTabSource(String tabSource) {
        this.tabSource = tabSource;
    }

    /**
     * Whether the share panel of the biz offers shooting again. The share panel has no shot-again
     * button, so no biz offers it.
     */
    public static boolean supportShotAgain(String bizName) {
        return false;
    }
}
