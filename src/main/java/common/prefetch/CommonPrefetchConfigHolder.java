/*
 * Keeps one process-wide, lazily loaded copy of the common prefetch CMS configuration. The first
 * getConfig call reads the "cms_common_prefetch_config" multi-data entry, keeps its first business
 * item and registers this holder as a listener. Later CMS pushes replace the kept item through
 * onMultiDataChanged.
 */
package common.prefetch;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.commonprefetch.cms.CommonPrefetchConfigCmsData;

import weakref.CollectionUtils;

/**
 * 通用预取CMS配置
 */
public class CommonPrefetchConfigHolder implements MultiDataConfigListener<CommonPrefetchConfigCmsData> {

    private boolean loaded = false;

    private CommonPrefetchConfigCmsData config;

    public static CommonPrefetchConfigHolder getInstance() {
        return InstanceHolder.instance;
    }

    CommonPrefetchConfigHolder(CommonPrefetchRegistry registry) {

    }

    public CommonPrefetchConfigCmsData getConfig() {
        synchronized (this) {
            // The loaded flag makes the read and the listener registration happen once. It is set
            // even when CMS returned nothing, so config stays null until a change callback brings
            // a non-empty list.
            if (!loaded) {
                CMSData<CommonPrefetchConfigCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_common_prefetch_config",
                        CommonPrefetchConfigCmsData.class);
                if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
                    config = data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_common_prefetch_config", false, this);
                loaded = true;
            }
        }
        return config;
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<CommonPrefetchConfigCmsData> cmsMultiData, boolean b) {
        // A null or empty update is ignored, so the last known config is kept.
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            this.config = cmsMultiData.getBizDataList().get(0);
        }
    }

    private static class InstanceHolder {
        static CommonPrefetchConfigHolder instance = new CommonPrefetchConfigHolder(null);
    }

}
