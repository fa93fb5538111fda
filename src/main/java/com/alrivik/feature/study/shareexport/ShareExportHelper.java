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
}
