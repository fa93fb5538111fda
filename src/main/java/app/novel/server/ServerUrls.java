/*
 * Picks the novel service host from a CMS override, otherwise from the environment code the SDK's
 * event service reports. It then joins the host to request paths by plain string concatenation.
 * Both public methods check in the same order but differ for environment 4: prefixWithBaseUrl uses
 * the mock host, while getBaseUrl returns production.
 */
package app.novel.server;

import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;

public class ServerUrls {

    /**
     * Environment 0 uses the test host, 2 and 3 the pre host, 4 a mock host, and any other value
     * production. Only 2 adds preDataSource=online to url before prefixing. Returns a one-element
     * array. The CMS value cms_novel_server_host, when set, replaces the host.
     */
    public static String[] prefixWithBaseUrl(String url) {
        String baseUrl;
        String host = hostSetting();
        if (!TextUtils.isEmpty(host)) {
            baseUrl = host;
        } else if (NovelSDKEngine.getInstance().getEventService().getEnvironment() == 0) {
            baseUrl = "http://test.book-service.example";
        } else {
            boolean isPre = NovelSDKEngine.getInstance().getEventService().getEnvironment() == 2;
            if (isPre) {
                url = URLUtil.addParamToUrl(url, "preDataSource", "online", true);
                baseUrl = "https://pre.book-service.example";
            } else if (NovelSDKEngine.getInstance().getEventService().getEnvironment() == 3) {
                baseUrl = "https://pre.book-service.example";
            } else if (NovelSDKEngine.getInstance().getEventService().getEnvironment() == 4) {
                baseUrl = "http://203.0.113.10:7799/mock/";
            } else {
                baseUrl = "https://book-service.example";
            }
        }

        // No separator is inserted, so the host and the url must meet with exactly one slash
        // between them on their own.
        return new String[]{baseUrl + url};
    }

    public static String getBaseUrl() {
        String host = hostSetting();
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        if (NovelSDKEngine.getInstance().getEventService().getEnvironment() == 0) {
            return "http://test.book-service.example";
        }
        boolean isPre = NovelSDKEngine.getInstance().getEventService().getEnvironment() == 2;
        if (isPre || NovelSDKEngine.getInstance().getEventService().getEnvironment() == 3) {
            return "https://pre.book-service.example";
        }
        return "https://book-service.example";
    }

    /**
     * The empty default means no override; null and empty both fall through to the environment
     * checks.
     */
    private static String hostSetting() {
        return CMSService.getInstance().getParamConfig("cms_novel_server_host", "");
    }
}
