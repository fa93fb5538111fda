/*
 * Holds the first item of the "cms_ai_write_operation_banner_config" CMS data, together with its
 * image pack save path, for the AI write operation banner. The first getBannerItems call reads the
 * current config and registers this object as a listener, and later CMS updates replace both
 * fields through onMultiDataChanged.
 */
package com.alrivik.feature.searchpage.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import util.StringUtils2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiWriteOperationBannerConfig implements MultiDataConfigListener<AiWriteOperationBannerData> {

    /**
     * Set by the first getBannerItems call, so the fetch and the listener registration happen a
     * single time.
     */
    private final AtomicBoolean requested = new AtomicBoolean(false);
    private AiWriteOperationBannerData bannerData;
    private String imageSavePath;

    private AiWriteOperationBannerConfig() {
    }

    public static AiWriteOperationBannerConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static AiWriteOperationBannerConfig instance = new AiWriteOperationBannerConfig();
    }


    public List<AiWriteOperationBannerData.BannerItem> getBannerItems() {
        synchronized (this) {
            // compareAndSet inside the lock lets exactly one caller do the initial fetch.
            if (requested.compareAndSet(false, true)) {
                CMSMultiData<AiWriteOperationBannerData> cmsMultiData = CMSService.getInstance().getMultiDataConfig(
                        "cms_ai_write_operation_banner_config",
                        AiWriteOperationBannerData.class);
                if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
                    bannerData = cmsMultiData.getBizDataList().get(0);
                    imageSavePath = cmsMultiData.getImagePackSavePath();
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_ai_write_operation_banner_config", AiWriteOperationBannerData.class, false, this);
            }
        }
        // Items are returned only when both the banner data and a non-empty image path exist;
        // otherwise the result is null.
        if (bannerData != null && !StringUtils2.isEmpty(imageSavePath)) {
            return bannerData.bannerItems;
        }
        return null;
    }

    public String getImageSavePath() {
        return imageSavePath;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<AiWriteOperationBannerData> cmsMultiData, boolean b) {
        // Null or empty updates are ignored, so the banner already held stays in place.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            bannerData = cmsMultiData.getBizDataList().get(0);
            imageSavePath = cmsMultiData.getImagePackSavePath();
        }
    }
}
