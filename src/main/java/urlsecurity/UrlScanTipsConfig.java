/*
 * Process-wide holder of the URL security tips from the CMS key "cms_url_security_tips_config",
 * keeping only the first entry of the data list. The first getTips call loads the tips and
 * registers for changes under the instance lock. Later calls return the cached value, which
 * listener updates replace.
 */
package urlsecurity;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.urlsecurity.model.UrlScanTipsInfo;

public class UrlScanTipsConfig implements MultiDataConfigListener<UrlScanTipsInfo> {

    private boolean loaded = false;

    private UrlScanTipsInfo tips;

    private static class InstanceHolder {
        static UrlScanTipsConfig INSTANCE = new UrlScanTipsConfig(null);
    }

    public static UrlScanTipsConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    UrlScanTipsConfig(ConfigMarker configMarker) {
    }

    public UrlScanTipsInfo getTips() {
        synchronized (UrlScanTipsConfig.this) {
            // loaded is set even when the read gives nothing, so tips stays null until an update
            // with data arrives.
            if (!loaded) {
                CMSData<UrlScanTipsInfo> config = CMSService.getInstance().getMultiDataConfig("cms_url_security_tips_config", UrlScanTipsInfo.class);
                if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty())
                    tips = config.getBizDataList().get(0);
                CMSService.getInstance().addMultiDataConfigListener("cms_url_security_tips_config", true, UrlScanTipsConfig.this);
                loaded = true;
            }
        }
        return tips;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<UrlScanTipsInfo> config, boolean fromCache) {
        // A null or empty update leaves the current tips in place.
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty())
            tips = config.getBizDataList().get(0);
    }
}
