/*
 * Supplies the share-menu screenshot config read from the CMS under one fixed key, keeping only
 * the first entry of its business-data list. The first getConfig call reads the current value
 * under a lock on the single instance and registers that instance as a change listener. Later
 * calls return the cached entry, which onMultiDataChanged replaces whenever an update brings a
 * non-empty list.
 */
package com.alrivik.feature.share.screenshot.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;

public class ScreenshotConfigManager implements MultiDataConfigListener<ScreenshotConfigData> {
    private ScreenshotConfigData cachedConfig;
    /**
     * Set once the first read and the listener registration have run, so both happen only once.
     */
    private boolean configLoaded;

    public static ScreenshotConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private ScreenshotConfigManager() {
        this.configLoaded = false;
    }

    public ScreenshotConfigData getConfig() {
        synchronized (this) {
            if (!this.configLoaded) {
                CMSData<ScreenshotConfigData> config = CMSService.getInstance().getMultiDataConfig("cms_sys_share_show_menu_config", ScreenshotConfigData.class);
                if (config != null && !CollectionUtils.isEmpty(config.getBizDataList())) {
                    this.cachedConfig = config.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_sys_share_show_menu_config", false, this);
                this.configLoaded = true;
            }
        }
        // Read outside the lock; null until some read or update has brought a non-empty list.
        return this.cachedConfig;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<ScreenshotConfigData> cmsData, boolean isFromCache) {
        // A null update or an empty list leaves the previous entry in place.
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
            this.cachedConfig = cmsData.getBizDataList().get(0);
        }
    }

    private static class InstanceHolder {
        static ScreenshotConfigManager instance = new ScreenshotConfigManager();
    }
}
