/*
 * Serves the homepage update-reminder settings: the request interval, the on switch, and the
 * pop-up and report URLs. Every getter first calls ensureLoaded, which reads the first entry of
 * the multi-data config once and registers this object as its listener. After that, only
 * onMultiDataChanged replaces remindData. Each getter falls back to a built-in default when no
 * entry or field is present.
 */
package drarilin;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.updatesubscription.cms.HomepageUpdateRemindCmsData;

public class HomepageUpdateRemindConfig implements MultiDataConfigListener<HomepageUpdateRemindCmsData> {
    /**
     * Guarded by the synchronized ensureLoaded; set even when no data was found, so the config is
     * read directly only once.
     */
    private boolean loaded = false;
    /**
     * Volatile so that a listener update is seen by getters on other threads.
     */
    private volatile HomepageUpdateRemindCmsData remindData;

    private HomepageUpdateRemindConfig() {
    }

    public static HomepageUpdateRemindConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static HomepageUpdateRemindConfig instance = new HomepageUpdateRemindConfig();
    }

    private synchronized void ensureLoaded() {
        if (!loaded) {
            CMSData cmsData =
                    CMSService.getInstance().getMultiDataConfig("cms_homepage_update_remind_config",
                            HomepageUpdateRemindCmsData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                remindData = (HomepageUpdateRemindCmsData) cmsData.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_homepage_update_remind_config", true, this);
            loaded = true;
        }
    }

    // Defaults to 10 hours; nextRequestTime is given in minutes.
    public long getRequestInterval() {
        ensureLoaded();
        if (remindData == null) {
            return 10L * 60 * 60 * 1000;
        }
        // "30" gives 30*60*1000 = 1,800,000 ms; the default is 36,000,000 ms. A non-numeric value
        // makes Long.parseLong throw NumberFormatException to the caller.
        return TextUtils.isEmpty(remindData.nextRequestTime) ? 10L * 60 * 60 * 1000 : Long.parseLong(remindData.nextRequestTime) * 60 * 1000;
    }

    public boolean isRemindEnabled() {
        ensureLoaded();
        if (remindData == null) {
            return false;
        }
        // Only the exact string "1" turns reminders on; a missing switch reads as off.
        return TextUtils.equals("1", remindData.remindSwitch);
    }

    public String getPopUpUrl() {
        ensureLoaded();
        if (remindData == null) {
            return "http://push-server.example/api/index/popup?uc_param_str=utpcsnnnvebipfdnprfr";
        }
        return TextUtils.isEmpty(remindData.popUpUrl) ? "http://push-server.example/api/index/popup?uc_param_str=utpcsnnnvebipfdnprfr" : remindData.popUpUrl;
    }

    public String getReportUrl() {
        ensureLoaded();
        if (remindData == null) {
            return "http://push-server.example/api/index/report?uc_param_str=utpcsnnnvebipfdnprfr";
        }
        return TextUtils.isEmpty(remindData.reportUrl) ? "http://push-server.example/api/index/report?uc_param_str=utpcsnnnvebipfdnprfr" : remindData.reportUrl;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<HomepageUpdateRemindCmsData> cmsData, boolean updated) {
        // A null or empty update is ignored, so the last good entry stays in use.
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            remindData = cmsData.getBizDataList().get(0);
        }
    }
}
