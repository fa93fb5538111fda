package com.alrivik.feature.study.shareexport;

import app.notification.PageEventIds;
import message.MessageBus;

/**
 * Opens the latest-scans page of the asset home on a tab (scan_file, meeting_record,
 * examination_paper, recently ...). The handler keeps the tab last asked for; the caller then tells
 * the Flutter page which tab to show (UCEVT_Global_OpenLatestPage).
 */
public class OpenAssetHandler {

    private String mSourceTab;

    /** The tab the latest page was last opened on; null before any. */
    public String getSourceTab() {
        return mSourceTab;
    }

    /** Takes the tab the page is to show, without opening it. */
    public void setSourceTab(String sourceTab) {
        mSourceTab = sourceTab;
    }

    /** Takes the tab, for a caller that has already sent the open event. */
    public void openByTab(String sourceTab) {
        setSourceTab(sourceTab);
    }

    /** Takes the tab and opens the latest page. */
    public void open(String sourceTab) {
        setSourceTab(sourceTab);
        MessageBus.getInstance().sendEvent(PageEventIds.OPEN_LATEST_PAGE);
    }
}
