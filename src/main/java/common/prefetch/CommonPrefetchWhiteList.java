/*
 * Answers whether a business name is on the common prefetch white list held in CMS under
 * "cms_common_prefetch_biz_white_list". The first isInWhiteList call loads the first business item
 * of that entry and subscribes this shared instance to changes. onMultiDataChanged then replaces
 * the item whenever a non-empty list arrives. Each lookup scans bizWhiteList for a
 * case-insensitive match.
 */
package common.prefetch;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.commonprefetch.cms.CommonPrefetchWhiteListCmsData;

import weakref.CollectionUtils;

/**
 * 通用预取白名单
 */
public class CommonPrefetchWhiteList implements MultiDataConfigListener<CommonPrefetchWhiteListCmsData> {

    private boolean loaded = false;

    private CommonPrefetchWhiteListCmsData config;

    public static CommonPrefetchWhiteList getInstance() {
        return InstanceHolder.instance;
    }

    CommonPrefetchWhiteList(AssetBatchRunnable assetBatchRunnable) {

    }

    public boolean isInWhiteList(String bizName) {
        synchronized (this) {
            // Loading happens once, on the first lookup, whether or not CMS had data.
            if (!loaded) {
                CMSData<CommonPrefetchWhiteListCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_common_prefetch_biz_white_list",
                        CommonPrefetchWhiteListCmsData.class);
                if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
                    config = data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_common_prefetch_biz_white_list", false, this);
                loaded = true;
            }
        }
        // A local copy lets the null checks and the loop all use the same config object, even if a
        // change callback replaces the field during the scan.
        CommonPrefetchWhiteListCmsData currentConfig = config;
        // With no config or no list, every name is reported as not white-listed.
        if (currentConfig != null && currentConfig.bizWhiteList != null) {
            // A null or empty name returns false before the scan, which also keeps
            // equalsIgnoreCase from being called on null.
            if (TextUtils.isEmpty(bizName)) {
                return false;
            }
            for (String whiteInfo : currentConfig.bizWhiteList) {
                // Case is ignored, so "Novel" matches a list entry "novel". The first match
                // returns true.
                if (bizName.equalsIgnoreCase(whiteInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<CommonPrefetchWhiteListCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            this.config = cmsMultiData.getBizDataList().get(0);
        }
    }

    private static class InstanceHolder {
        static CommonPrefetchWhiteList instance = new CommonPrefetchWhiteList(null);
    }

}
