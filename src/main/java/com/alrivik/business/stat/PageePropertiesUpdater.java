/*
 * Runnable that, when run, pushes the stored page info and property map to the default UT
 * tracker's page properties.
 */
package com.alrivik.business.stat;

import com.ut.mini.UTAnalytics;

import java.util.Map;

import app.camera.contract.PageInfo;

public final class PageePropertiesUpdater implements Runnable {
    public final PageInfo pageInfo;
    public final Map properties;

    public PageePropertiesUpdater(PageInfo pageInfo, Map map) {
        this.pageInfo = pageInfo;
        this.properties = map;
    }

    @Override
    public final void run() {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this.pageInfo, this.properties);
    }
}
