/*
 * Follows the same flow as the dongfeng handler for the "miaozhen" doodle type, with the work
 * moved into static helpers that take the handler instance. click and expose each run one helper
 * on a ThreadManager task. The helper reloads URLs with refreshUrls, picks the caller's url or the
 * configured one, and passes the URL that the inherited resolveUrl returns to openLandingPage or
 * logExposure. The helpers read the fields that refreshUrls sets, so it must run before the URL is
 * chosen.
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

import app.ad.monitor.MacroUrlResolver;

import messaging.MessageBus;

public class MiaozhenDoodleHandler extends MacroUrlResolver {

    private String clickUrl;
    private String exposureUrl;
    private String h5Url;

    @Override
    public void click(final String url, final boolean openH5) {
        ThreadManager.execute(() -> clickDoodle(MiaozhenDoodleHandler.this, url, openH5));
    }

    @Override
    public void expose(final String url) {
        ThreadManager.execute(() -> exposeDoodle(MiaozhenDoodleHandler.this, url));
    }

    /**
     * The last matching "home_doodle"/"miaozhen" entry wins. With no match, the earlier values
     * stay, and they are null at first.
     */
    protected void refreshUrls() {
        final List<BussinessCommonUrlData> urlDatas = UrlConfigManager.getInstance().getUrlDataList();
        if (urlDatas != null && urlDatas.size() > 0) {
            for (BussinessCommonUrlData urlData : urlDatas) {
                if (urlData != null && StringUtils2.isEqual(urlData.key, "home_doodle") && StringUtils2.isEqual(urlData.type, "miaozhen")) {
                    clickUrl = urlData.clickUrl;
                    exposureUrl = urlData.exposureUrl;
                    h5Url = urlData.h5Url;
                }
            }
        }
    }

    public static void logExposure(MiaozhenDoodleHandler miaozhenDoodleHandler, String url) {
        // A true checkUrl result is logged as "0" and a false one as "1".
        final String isSendRequest = miaozhenDoodleHandler.checkUrl(url) ? "0" : "1";
        StatLogger.statExpose("miaozhen", isSendRequest, url);
    }

    public static void exposeDoodle(MiaozhenDoodleHandler miaozhenDoodleHandler, String url) {
        miaozhenDoodleHandler.refreshUrls();
        miaozhenDoodleHandler.resolveUrl(StringUtils2.isEmpty(url) ? miaozhenDoodleHandler.exposureUrl : url, replacedUrl -> logExposure(miaozhenDoodleHandler, replacedUrl));
    }

    public static void clickDoodle(MiaozhenDoodleHandler miaozhenDoodleHandler, String url, boolean openH5) {
        miaozhenDoodleHandler.refreshUrls();
        miaozhenDoodleHandler.resolveUrl(StringUtils2.isEmpty(url) ? miaozhenDoodleHandler.clickUrl : url, replacedUrl -> openLandingPage(miaozhenDoodleHandler, openH5, replacedUrl));
    }

    /**
     * The page message is sent only when openH5 is set and an h5Url is configured. The click is
     * logged in either case.
     */
    public static void openLandingPage(MiaozhenDoodleHandler miaozhenDoodleHandler, boolean openH5, String replacedUrl) {
        if (openH5 && StringUtils2.isNotEmpty(miaozhenDoodleHandler.h5Url)) {
            final WebWindowParams params = new WebWindowParams();
            params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_18;
            final String id = miaozhenDoodleHandler.buildPageUrl(miaozhenDoodleHandler.h5Url);
            params.tabId = id;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
        final String isSendRequest = miaozhenDoodleHandler.checkUrl(replacedUrl) ? "0" : "1";
        StatLogger.statClick("miaozhen", isSendRequest, replacedUrl);
    }
}
