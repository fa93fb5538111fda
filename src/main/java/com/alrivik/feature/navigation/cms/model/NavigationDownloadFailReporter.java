/*
 * Runnable that reports a download_fail stat for each navigation item in a list, tagged with the
 * mid of the given add data.
 */
package com.alrivik.feature.navigation.cms.model;

import com.alrivik.feature.navigation.cms.data.NavigationAddData;
import com.alrivik.feature.navigation.more.cms.NaviCateCmsData;

import java.util.List;

import navistats.NavigationStatsReporter;

/**
 * 逐个上报导航项的下载失败
 */
public final class NavigationDownloadFailReporter implements Runnable {

    /**
     * Raw list: run casts each element to NaviCateCmsData.NaviItem, so an element of any other
     * type throws ClassCastException.
     */
    public final List items;

    public final NavigationAddData data;

    public NavigationDownloadFailReporter(List items, NavigationAddData data) {
        this.items = items;
        this.data = data;
    }

    @Override
    public final void run() {
        for (Object item : items) {
            NavigationStatsReporter.reportNaviItemFail((NaviCateCmsData.NaviItem) item, data.getMid(), "download_fail");
        }
    }
}
