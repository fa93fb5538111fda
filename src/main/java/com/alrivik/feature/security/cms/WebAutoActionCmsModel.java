/*
 * Keeps one cached WebAutoActionCmsData read from the CMS key "cms_web_auto_action_config" and
 * hands it to callers through a lazily created singleton. The constructor loads the current value
 * and then registers the instance as a change listener. Each change callback posts a reload to the
 * background thread, and that reload goes through refreshConfig into loadConfig. loadConfig keeps
 * only the first business entry, or a fresh empty object when the data or its list is null or
 * empty. getConfig never returns null.
 */
package com.alrivik.feature.security.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class WebAutoActionCmsModel implements MultiDataConfigListener<WebAutoActionCmsData> {

    /**
     * The field is volatile so that a reload written on the background thread is seen by readers
     * on other threads; each reload replaces the object rather than changing it.
     */
    private volatile WebAutoActionCmsData cachedConfig;

    private WebAutoActionCmsModel() {
        loadConfig(CMSService.getInstance().getMultiDataConfig("cms_web_auto_action_config", WebAutoActionCmsData.class));
        CMSService.getInstance().addMultiDataConfigListener("cms_web_auto_action_config", false, this);
    }

    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, and the JVM runs that
         * initialisation only once, so only one model is built.
         */
        static WebAutoActionCmsModel INSTANCE = new WebAutoActionCmsModel();
    }

    public static WebAutoActionCmsModel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void loadConfig(CMSMultiData<WebAutoActionCmsData> multiData) {
        List<WebAutoActionCmsData> bizDataList = multiData != null ? multiData.getBizDataList() : null;
        // Extra list entries after index 0 are ignored; the list may still hold a null first
        // element, which getConfig covers.
        cachedConfig = (bizDataList == null || bizDataList.isEmpty()) ? new WebAutoActionCmsData() : bizDataList.get(0);
    }

    public WebAutoActionCmsData getConfig() {
        WebAutoActionCmsData config = cachedConfig;
        // This fallback covers a null first element stored by loadConfig and replaces it with an
        // empty object.
        if (config == null) {
            config = new WebAutoActionCmsData();
            cachedConfig = config;
        }
        return config;
    }

    @Override
    public final void onMultiDataChanged(String key, CMSMultiData<WebAutoActionCmsData> multiData, boolean cacheChanged) {
        // The key and cacheChanged arguments are ignored, and the reload never runs on the
        // notifying thread.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                refreshConfig(WebAutoActionCmsModel.this, multiData);
            }
        });
    }

    static void refreshConfig(WebAutoActionCmsModel model, CMSMultiData multiData) {
        model.loadConfig(multiData);
    }
}
