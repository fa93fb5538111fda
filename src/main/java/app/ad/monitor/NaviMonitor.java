/*
 * Reports click and exposure tracking for the home navigation slot. Each callback posts one task
 * through ThreadManager.post. That task checks the ad key, reloads the URLs with refreshUrls and
 * resolves the macros. The resolved URL goes to reportClick or reportExposure, which send the
 * monitor request and log a StatAgent event directly with type, result and url parameters. Unlike
 * the other monitors, exposures here are not throttled and clicks never open a landing page.
 */
package app.ad.monitor;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me1.AdKeyMatcher;
import me1.StatLogger;

import ne1.UrlConfigManager;

public class NaviMonitor extends MacroUrlResolver {
    private String clickUrl;
    private String exposureUrl;

    @Override
    public void onClick(String adId, boolean isFromCard) {
        ThreadManager.post(() -> {
            // The key check runs inside the posted task, so a non-matching id still costs one
            // posted task.
            if (AdKeyMatcher.matches("home_navi", adId)) {
                refreshUrls();
                // refreshUrls runs immediately before clickUrl is read, so the latest config is
                // used.
                replaceMacros(clickUrl, valueCallback -> reportClick(this, valueCallback));
            }
        });
    }

    @Override
    public void onExposure(String adId) {
        ThreadManager.post(() -> {
            if (AdKeyMatcher.matches("home_navi", adId)) {
                refreshUrls();
                replaceMacros(exposureUrl, valueCallback -> reportExposure(this, valueCallback));
            }
        });
    }

    /**
     * The last matching entry wins; a null or empty list keeps the URLs from the previous call.
     */
    protected void refreshUrls() {
        List<BussinessCommonUrlData> urlData = UrlConfigManager.getInstance().getUrlDataList();
        if (urlData != null && urlData.size() > 0) {
            Iterator<BussinessCommonUrlData> iterator = urlData.iterator();
            while (iterator.hasNext()) {
                BussinessCommonUrlData urlConfig = iterator.next();
                if (urlConfig != null) {
                    if (StringUtils2.isEqual(urlConfig.key, "home_navi")
                            && StringUtils2.isEqual(urlConfig.type, "miaozhen")) {
                        clickUrl = urlConfig.clickUrl;
                        exposureUrl = urlConfig.exposureUrl;
                    }
                }
            }
        }
    }

    public static void reportExposure(NaviMonitor naviMonitor, String exposureUrl) {
        // true from sendMonitorRequest becomes "0" and false becomes "1".
        String monitorResult = naviMonitor.sendMonitorRequest(exposureUrl) ? "0" : "1";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "miaozhen");
        params.put("result", monitorResult);
        params.put("url", exposureUrl);
        StatAgent.onEvent(19999, StatLogger.EXPOSURE_EVENT, params);
    }

    /**
     * Builds the same three parameters as reportExposure but logs them under StatLogger's click
     * event.
     */
    public static void reportClick(NaviMonitor naviMonitor, String clickUrl) {
        String monitorResult = naviMonitor.sendMonitorRequest(clickUrl) ? "0" : "1";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "miaozhen");
        params.put("result", monitorResult);
        params.put("url", clickUrl);
        StatAgent.onEvent(19999, StatLogger.CLICK_EVENT, params);
    }
}
