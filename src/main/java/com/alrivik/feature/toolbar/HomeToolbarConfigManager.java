package com.alrivik.feature.toolbar;

import com.alrivik.services.cms.CmsUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cloud drive item's config of the home toolbar. The tree names no remote resource for it, so
 * there is none (null) until one is set; registered callbacks hear each new config.
 */
public final class HomeToolbarConfigManager {

    /** The code handed to the callbacks with a config. */
    public static final int CODE_SUCCESS = 0;

    private static final HomeToolbarConfigManager INSTANCE = new HomeToolbarConfigManager();

    private final CopyOnWriteArrayList<CmsUtils.CmsCallback<HomeCloudDriveToolBarCmsData>> callbacks =
            new CopyOnWriteArrayList<>();
    private volatile HomeCloudDriveToolBarCmsData data;

    private HomeToolbarConfigManager() {
    }

    public static HomeToolbarConfigManager getInstance() {
        return INSTANCE;
    }

    /** Hands manager's current config to callback; nothing while there is none. */
    public static void fetchData(HomeToolbarConfigManager manager, CmsUtils.CmsCallback<HomeCloudDriveToolBarCmsData> callback) {
        HomeCloudDriveToolBarCmsData current = manager.data;
        if (current != null && callback != null) {
            callback.onResult(CODE_SUCCESS, current);
        }
    }

    public void registerCallback(CmsUtils.CmsCallback<HomeCloudDriveToolBarCmsData> callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    /** Keeps data and tells the registered callbacks. */
    public void setData(HomeCloudDriveToolBarCmsData data) {
        this.data = data;
        for (CmsUtils.CmsCallback<HomeCloudDriveToolBarCmsData> callback : callbacks) {
            callback.onResult(CODE_SUCCESS, data);
        }
    }
}
