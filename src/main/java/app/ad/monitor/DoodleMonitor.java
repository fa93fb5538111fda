/*
 * Reports click and exposure tracking for the home doodle ad slot. onClick and onExposure first
 * check the ad key, then hand the work to ThreadManager.post. The posted handler reloads the
 * tracking URLs from UrlConfigManager through refreshUrls and passes the chosen URL to
 * replaceMacros. The callback of replaceMacros receives the resolved URL, sends the monitor
 * request and logs the result. The three URL fields are shared state: refreshUrls writes them and
 * the handlers read them, so refreshUrls has to run before each read.
 */
package app.ad.monitor;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;

import java.util.Iterator;
import java.util.List;

import me1.AdKeyMatcher;
import me1.StatLogger;

import ne1.UrlConfigManager;

import messaging.MessageBus;

public class DoodleMonitor extends MacroUrlResolver {
    /**
     * Set only by refreshUrls, so it stays null until a matching config entry has been seen.
     */
    private String clickUrl;
    private String exposureUrl;
    private String h5Url;

    public DoodleMonitor() {
    }

    @Override
    public void onClick(String adId, boolean isFromCard) {
        // Only ids that match the doodle key are handled; a null id is dropped before the matcher
        // is called.
        if (adId != null && AdKeyMatcher.matches("doodle", adId)) {
            ThreadManager.post(() -> handleClick(this, isFromCard));
        }
    }

    @Override
    public void onExposure(String adId) {
        // An exposure within 300 ms of the last accepted one is dropped. lastExposureTime is
        // updated before the post, so a burst of calls produces a single report.
        if (adId != null && AdKeyMatcher.matches("doodle", adId) && System.currentTimeMillis() - lastExposureTime > 300L) {
            lastExposureTime = System.currentTimeMillis();
            ThreadManager.post(() -> handleExposure(this));
        }
    }

    /**
     * Scans every entry with no early exit, so when several entries match the key and type, the
     * last one wins. A null or empty list leaves the earlier URLs in place.
     */
    protected void refreshUrls() {
        List<BussinessCommonUrlData> urlData = UrlConfigManager.getInstance().getUrlDataList();
        if (urlData != null && urlData.size() > 0) {
            Iterator<BussinessCommonUrlData> iterator = urlData.iterator();
            while (iterator.hasNext()) {
                BussinessCommonUrlData urlConfig = iterator.next();
                if (urlConfig != null) {
                    if (StringUtils2.isEqual(urlConfig.key, "home_doodle") && StringUtils2.isEqual(urlConfig.type, "miaozhen")) {
                        clickUrl = urlConfig.clickUrl;
                        exposureUrl = urlConfig.exposureUrl;
                        h5Url = urlConfig.h5Url;
                    }
                }
            }
        }
    }

    public static void reportExposure(DoodleMonitor doodleMonitor, String exposureUrl) {
        // A true result from sendMonitorRequest is logged as "0" and false as "1".
        StatLogger.statExposure("miaozhen", doodleMonitor.sendMonitorRequest(exposureUrl) ? "0" : "1", exposureUrl);
    }

    public static void reportClick(DoodleMonitor doodleMonitor, boolean isFromCard, String clickUrl) {
        // The landing page opens only for clicks from the card that also have an H5 URL
        // configured; the click request below is sent in either case.
        if (isFromCard && StringUtils2.isNotEmpty(doodleMonitor.h5Url)) {
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_18;
            webWindowParams.tabId = doodleMonitor.buildLandingUrl(doodleMonitor.h5Url);
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        }
        StatLogger.statClick("miaozhen", doodleMonitor.sendMonitorRequest(clickUrl) ? "0" : "1", clickUrl);
    }

    public static void handleClick(DoodleMonitor doodleMonitor, boolean isFromCard) {
        // The reload comes first so the clickUrl read on the next line reflects the current
        // config.
        doodleMonitor.refreshUrls();
        doodleMonitor.replaceMacros(StringUtils2.isEmpty("") ? doodleMonitor.clickUrl : "", valueCallback -> reportClick(doodleMonitor, isFromCard, valueCallback));
    }

    public static void handleExposure(DoodleMonitor doodleMonitor) {
        doodleMonitor.refreshUrls();
        doodleMonitor.replaceMacros(StringUtils2.isEmpty("") ? doodleMonitor.exposureUrl : "", valueCallback -> reportExposure(doodleMonitor, valueCallback));
    }
}
