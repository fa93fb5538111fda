/*
 * Lazily loads and caches the common prefetch retry CMS configuration as a single shared instance.
 * On its first call, getConfig fetches the "cms_common_prefetch_retry_config" entry, takes the
 * first item of its business list and subscribes for changes. After that, onMultiDataChanged swaps
 * in the first item of each non-empty update.
 */
package common.prefetch;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.commonprefetch.cms.CommonPrefetchRetryCmsData;

import weakref.CollectionUtils;

/**
 * 通用预取重试CMS配置
 */
public class CommonPrefetchRetryHolder implements MultiDataConfigListener<CommonPrefetchRetryCmsData> {

    private boolean loaded = false;

    private CommonPrefetchRetryCmsData config;

    public static CommonPrefetchRetryHolder getInstance() {
        return InstanceHolder.instance;
    }

    CommonPrefetchRetryHolder(AccountSwitchAction accountSwitchAction) {

    }

    public CommonPrefetchRetryCmsData getConfig() {
        synchronized (this) {
            // The fetch and subscription run once under the lock. Later calls return the cached
            // value, which is null if the first fetch was empty and no update has arrived since.
            if (!loaded) {
                CMSData<CommonPrefetchRetryCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_common_prefetch_retry_config",
                        CommonPrefetchRetryCmsData.class);
                if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
                    config = data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_common_prefetch_retry_config", false, this);
                loaded = true;
            }
        }
        return config;
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<CommonPrefetchRetryCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            // Only the first element is used; any further items in the pushed list are ignored.
            this.config = cmsMultiData.getBizDataList().get(0);
        }
    }

    private static class InstanceHolder {
        static CommonPrefetchRetryHolder instance = new CommonPrefetchRetryHolder(null);
    }

}
