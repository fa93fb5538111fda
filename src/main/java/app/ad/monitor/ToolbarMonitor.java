/*
 * Reports tracking for the home toolbar slot with the same flow as the doodle monitor. A posted
 * handler reloads the URLs from UrlConfigManager and resolves their macros through replaceMacros.
 * Its callback then sends the monitor request and logs the result through StatLogger. No ad key
 * filtering is done, so every onClick and onExposure call is handled whatever adId it carries. A
 * card click with a configured H5 URL also opens the landing page through a LOAD_URL message.
 */
package app.ad.monitor;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;

import java.util.Iterator;
import java.util.List;

import me1.StatLogger;

import ne1.UrlConfigManager;

import messaging.MessageBus;

public class ToolbarMonitor extends MacroUrlResolver {
    private String clickUrl;
    private String exposureUrl;
    private String h5Url;

    @Override
    public void onClick(String adId, boolean isFromCard) {
        ThreadManager.post(() -> handleClick(this, isFromCard));
    }

    @Override
    public void onExposure(String adId) {
        // An exposure closer than 300 ms to the last accepted one is ignored. The timestamp is
        // stored before the post.
        if (System.currentTimeMillis() - lastExposureTime > 300L) {
            lastExposureTime = System.currentTimeMillis();
            ThreadManager.post(() -> handleExposure(this));
        }
    }

    /**
     * The last entry that matches both key and type wins; the fields keep their old values if
     * nothing matches.
     */
    protected void refreshUrls() {
        List<BussinessCommonUrlData> urlData = UrlConfigManager.getInstance().getUrlDataList();
        if (urlData != null && urlData.size() > 0) {
            Iterator<BussinessCommonUrlData> iterator = urlData.iterator();
            while (iterator.hasNext()) {
                BussinessCommonUrlData urlConfig = iterator.next();
                if (urlConfig != null) {
                    if (StringUtils2.isEqual(urlConfig.key, "home_toolbar") && StringUtils2.isEqual(urlConfig.type, "miaozhen")) {
                        clickUrl = urlConfig.clickUrl;
                        exposureUrl = urlConfig.exposureUrl;
                        h5Url = urlConfig.h5Url;
                    }
                }
            }
        }
    }

    public static void handleExposure(ToolbarMonitor toolbarMonitor) {
        // refreshUrls has to come first, because exposureUrl is read right after it.
        toolbarMonitor.refreshUrls();
        toolbarMonitor.replaceMacros(toolbarMonitor.exposureUrl, valueCallback -> reportExposure(toolbarMonitor, valueCallback));
    }

    public static void handleClick(ToolbarMonitor toolbarMonitor, boolean isFromCard) {
        toolbarMonitor.refreshUrls();
        toolbarMonitor.replaceMacros(toolbarMonitor.clickUrl, valueCallback -> reportClick(toolbarMonitor, isFromCard, valueCallback));
    }

    public static void reportClick(ToolbarMonitor toolbarMonitor, boolean isFromCard, String clickUrl) {
        // The landing page opens only when the card flag is set and the H5 URL is non-empty; the
        // click request below runs either way.
        if (isFromCard && StringUtils2.isNotEmpty(toolbarMonitor.h5Url)) {
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_18;
            webWindowParams.tabId = toolbarMonitor.buildLandingUrl(toolbarMonitor.h5Url);
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        }
        // "0" means sendMonitorRequest returned true and "1" means it returned false.
        StatLogger.statClick("miaozhen", toolbarMonitor.sendMonitorRequest(clickUrl) ? "0" : "1", clickUrl);
    }

    public static void reportExposure(ToolbarMonitor toolbarMonitor, String exposureUrl) {
        StatLogger.statExposure("miaozhen", toolbarMonitor.sendMonitorRequest(exposureUrl) ? "0" : "1", exposureUrl);
    }
}
