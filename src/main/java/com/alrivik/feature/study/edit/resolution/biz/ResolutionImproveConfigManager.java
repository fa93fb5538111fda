/*
 * Answers whether resolution improvement is enabled, using a CMS multi-data config held by a
 * lazily created singleton. The first call to isResolutionImproveEnabled reads the config once and
 * registers this manager as a listener, so later config pushes replace the cached entry. Only the
 * first entry of the business data list is used.
 */
package com.alrivik.feature.study.edit.resolution.biz;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class ResolutionImproveConfigManager implements MultiDataConfigListener<ResolutionImproveConfigCmsData> {

    private static class InstanceHolder {
        private static final ResolutionImproveConfigManager instance = new ResolutionImproveConfigManager();

        static ResolutionImproveConfigManager get() {
            return instance;
        }
    }

    public static ResolutionImproveConfigManager getInstance() {
        return InstanceHolder.get();
    }

    private ResolutionImproveConfigCmsData config;

    private final AtomicBoolean requested = new AtomicBoolean(false);

    private ResolutionImproveConfigManager() {
    }

    public boolean isResolutionImproveEnabled() {
        synchronized (this) {
            // compareAndSet under the lock makes the read and the listener registration happen
            // only on the first call; later calls go straight to the config check.
            if (requested.compareAndSet(false, true)) {
                try {
                    CMSData cmsData =
                        CMSService.getInstance().getMultiDataConfig("camera_resolution_improve_config", ResolutionImproveConfigCmsData.class);
                    if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                        config = (ResolutionImproveConfigCmsData) cmsData.getBizDataList().get(0);
                    }
                } catch (Exception e) {}
                CMSService.getInstance().addMultiDataConfigListener("camera_resolution_improve_config", false, this);
            }
        }
        // Without a config the feature counts as enabled whenever the device is supported; with
        // one, its enable flag must also be true.
        if (config != null) {
            return config.enable && isDeviceSupported();
        } else {
            return isDeviceSupported();
        }
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<ResolutionImproveConfigCmsData> cmsMultiData, boolean isCache) {
        // A null or empty push keeps the previous config.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            config = cmsMultiData.getBizDataList().get(0);
        }
    }

    /**
     * Reports every device as supported, so the config flag alone decides the result.
     */
    private boolean isDeviceSupported() {
        return true;
    }
}
