/*
 * Supplies read-mode prompt text and a daily limit from the first item of the CMS key
 * cms_quark_novel_read_model_config, with built-in defaults while no item has loaded. Each getter
 * first calls loadConfig, which reads the config and registers the listener on the first call
 * only. A pushed update replaces the item only when it carries one, so an empty push keeps the
 * last config.
 */
package com.alrivik.feature.novel.novelmode.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

public class NovelReadModelConfigManager implements MultiDataConfigListener<NovelReadModelConfigCmsData> {

    private boolean initialized = false;

    private NovelReadModelConfigCmsData configData;

    public static NovelReadModelConfigManager getInstance() {
        return NovelReadModelConfigManagerHolder.INSTANCE;
    }

    /**
     * Synchronized so that getters racing on first use cause exactly one read and one listener
     * registration.
     */
    private synchronized void loadConfig() {
        if (initialized) {
            return;
        }
        CMSData cmsData = CMSService.getInstance().getMultiDataConfig("cms_quark_novel_read_model_config", NovelReadModelConfigCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            configData = (NovelReadModelConfigCmsData) cmsData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_quark_novel_read_model_config", true, this);
        initialized = true;
    }

    public String getIconText() {
        loadConfig();
        // Defaults apply only while no item has loaded; a loaded item with a null field returns
        // that null.
        if (configData == null) {
            return "立即开启";
        } else {
            return configData.iconText;
        }
    }

    public int getDailyLimit() {
        loadConfig();
        // The limit is stored as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (configData != null && !android.text.TextUtils.isEmpty(configData.numPerDay)) {
            return Integer.parseInt(configData.numPerDay);
        }
        return 5;
    }

    public String getSubTitle() {
        loadConfig();
        if (configData == null) {
            return "智能屏蔽不良广告";
        }
        return configData.subTitle;
    }

    public String getTitle() {
        loadConfig();
        if (configData == null) {
            return "建议开启纯净阅读模式";
        }
        return configData.title;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<NovelReadModelConfigCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            configData = cmsMultiData.getBizDataList().get(0);
        }
    }

    private static class NovelReadModelConfigManagerHolder {
        static NovelReadModelConfigManager INSTANCE = new NovelReadModelConfigManager();
    }

    private NovelReadModelConfigManager() {
    }
}
