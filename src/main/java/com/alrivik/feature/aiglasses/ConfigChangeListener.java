/*
 * Receives CMS updates for the discovery config and copies the first entry and the image pack path
 * into the manager through its static setters.
 */
package com.alrivik.feature.aiglasses;

import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.aiglasses.config.AIGlassesDiscoverConfig;

import weakref.CollectionUtils;

/**
 * CMS 全量配置变化监听器
 * <p>
 * CMS 配置更新时同步内部状态。
 */
class ConfigChangeListener implements MultiDataConfigListener<AIGlassesDiscoverConfig> {
    final AIGlassesDiscoverManager manager;

    ConfigChangeListener(AIGlassesDiscoverManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AIGlassesDiscoverConfig> data, boolean changed) {
        // Null or empty deliveries are ignored, so the last good config stays. The changed flag is
        // not checked, so each non-empty delivery overwrites both values.
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            AIGlassesDiscoverConfig config = data.getBizDataList().get(0);
            AIGlassesDiscoverManager.setConfig(manager, config);
            AIGlassesDiscoverManager.setImagePackPath(manager, data.getImagePackSavePath());
        }
    }
}
