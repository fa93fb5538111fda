/*
 * Keeps a lazily loaded copy of the first entry of the "ai_generate_bar_global_config" CMS
 * multi-data group and keeps it current. The first getConfig call reads the group, registers this
 * object as a listener, and only then sets initialized. Later calls return the cached value.
 * onMultiDataChanged replaces that value whenever an update carries a non-empty list.
 */
package com.alrivik.feature.searchpage.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

public class AiGenerateBarConfigManager implements MultiDataConfigListener<AiGenerateBarGlobalConfigData> {
    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the single instance is
         * created lazily without explicit locking.
         */
        static AiGenerateBarConfigManager INSTANCE = new AiGenerateBarConfigManager();
    }

    public static AiGenerateBarConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private volatile boolean initialized = false;
    /**
     * Stays null until a read or an update delivers a non-empty list; getConfig can therefore
     * return null.
     */
    private AiGenerateBarGlobalConfigData config;

    public AiGenerateBarGlobalConfigData getConfig() {
        if (!initialized) {
            CMSData<AiGenerateBarGlobalConfigData> data = CMSService.getInstance()
                    .getMultiDataConfig("ai_generate_bar_global_config", AiGenerateBarGlobalConfigData.class);
            if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                this.config = data.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("ai_generate_bar_global_config", AiGenerateBarGlobalConfigData.class, true, this);
            initialized = true;
        }
        return config;
    }

    @Override
    public void onMultiDataChanged(String cmsGroup, CMSMultiData<AiGenerateBarGlobalConfigData> cmsMultiData, boolean isDefault) {
        // A null or empty update leaves the previous config in place rather than clearing it.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.config = cmsMultiData.getBizDataList().get(0);
        }
    }

    private AiGenerateBarConfigManager() {
    }
}
