/*
 * Reports clicks and exposures of the "dongfeng" home doodle, each on a ThreadManager task. Both
 * paths first reload the click, exposure and page URLs from the URL config list. They use the
 * caller's URL, or the stored one when the caller passes none, and let the inherited resolveUrl
 * produce the replaced URL. That URL is logged through StatLogger with a flag from checkUrl, and a
 * click may also send a LOAD_URL message for the configured page.
 */
package app.doodle3;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;

import java.util.List;

import adtracking.StatLogger;

import urlconfig.UrlConfigManager;

import doodlehandler.BaseDoodleHandler;

import messaging.MessageBus;

public class DongfengDoodleHandler extends BaseDoodleHandler {

    private String clickUrl;
    private String exposureUrl;
    private String h5Url;

    @Override
    public void click(final String url, final boolean openH5) {
        ThreadManager.execute(() -> {
            refreshUrls();
            // An empty or null url argument selects the configured clickUrl, which is still null
            // if no matching config entry has been found.
            resolveUrl(StringUtils2.isEmpty(url) ? clickUrl : url, replacedUrl -> {
                if (openH5 && StringUtils2.isNotEmpty(h5Url)) {
                    final WebWindowParams params = new WebWindowParams();
                    params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_18;
                    final String id = buildPageUrl(h5Url);
                    params.tabId = id;
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                }
                // A true checkUrl result is logged as "0" and a false one as "1".
                final String isSendRequest = checkUrl(replacedUrl) ? "0" : "1";
                StatLogger.statClick("dongfeng", isSendRequest, replacedUrl);
            });
        });
    }

    @Override
    public void expose(final String url) {
        ThreadManager.execute(() -> {
            refreshUrls();
            resolveUrl(StringUtils2.isEmpty(url) ? exposureUrl : url, replacedUrl -> {
                final String isSendRequest = checkUrl(replacedUrl) ? "0" : "1";
                StatLogger.statExpose("dongfeng", isSendRequest, replacedUrl);
            });
        });
    }

    /**
     * The loop does not stop at a match, so the last entry keyed "home_doodle" with type
     * "dongfeng" wins. A null or empty list leaves the previous URLs in place.
     */
    protected void refreshUrls() {
        final List<BussinessCommonUrlData> urlDatas = UrlConfigManager.getInstance().getUrlDataList();
        if (urlDatas != null && urlDatas.size() > 0) {
            for (BussinessCommonUrlData urlData : urlDatas) {
                if (urlData != null && StringUtils2.isEqual(urlData.key, "home_doodle") && StringUtils2.isEqual(urlData.type, "dongfeng")) {
                    clickUrl = urlData.clickUrl;
                    exposureUrl = urlData.exposureUrl;
                    h5Url = urlData.h5Url;
                }
            }
        }
    }
}
