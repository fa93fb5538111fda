/*
 * Process-wide holder of the URL scan list from the CMS multi-data key "cms_url_scan_list_config".
 * The first getScanList call, under the instance lock, reads the current config and registers this
 * object as a listener. Later calls return the cached list without touching CMS, and updates
 * arrive through onMultiDataChanged.
 */
package urlsecurity;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.urlsecurity.model.UrlScanCMSData;

import java.util.List;

public class UrlScanListConfig implements MultiDataConfigListener<UrlScanCMSData> {

    private boolean loaded = false;
    private List<UrlScanCMSData> scanList;

    private static class InstanceHolder {
        static UrlScanListConfig INSTANCE = new UrlScanListConfig(null);
    }

    public static UrlScanListConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    UrlScanListConfig(UrlScanInitToken urlScanInitToken) {
    }

    public List<UrlScanCMSData> getScanList() {
        synchronized (UrlScanListConfig.this) {
            // loaded is set even when no data came back, so an empty first read is not retried;
            // the list stays null until an update with data arrives.
            if (!loaded) {
                CMSData<UrlScanCMSData> config = CMSService.getInstance().getMultiDataConfig("cms_url_scan_list_config", UrlScanCMSData.class);
                if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
                    scanList = config.getBizDataList();
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_url_scan_list_config", true, UrlScanListConfig.this);
                loaded = true;
            }
        }
        return scanList;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<UrlScanCMSData> config, boolean fromCache) {
        // A null or empty update keeps the previous list rather than clearing it.
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty())
            scanList = config.getBizDataList();
    }
}
