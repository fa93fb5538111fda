/*
 * Builds the token create and parse endpoints. The base host is chosen once at class load by
 * HostSwitch. On each call, the UTokenDebug preference isDebug swaps in an internal debug host,
 * and a CMS value under each key replaces the whole URL.
 */
package app.share2;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import hostswitch.HostSwitch;
import fv2.PreferenceStore;

public class UTokenUrls {
    private static final String baseUrl;
    public static String paramName = "uc_param_str";
    public static String signSecret = "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtcgpc";

    static {
        baseUrl = HostSwitch.useAlternateHost() ? "https://token.alpha.example" : "https://token.beta.example";
    }

    public static String buildCreateUrl() {
        // The default is built before CmsConfig is consulted, so the debug preference is read on
        // every call even when a CMS value wins.
        return CmsConfig.getString("cms_utoken_request_build_url",
                (PreferenceStore.getBoolean(AppContextHolder.getContext(), "UTokenDebug", "isDebug", false) ? "http://token-service.internal.example" : baseUrl)
                        + "/utoken/v2/create");
    }

    public static String buildQueryUrl() {
        // Same order as buildCreateUrl, with its own CMS key and the parse path.
        return CmsConfig.getString("cms_utoken_request_query_url",
                (PreferenceStore.getBoolean(AppContextHolder.getContext(), "UTokenDebug", "isDebug", false) ? "http://token-service.internal.example" : baseUrl)
                        + "/utoken/v2/parse");
    }
}
