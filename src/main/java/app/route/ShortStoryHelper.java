/*
 * Builds links to the short story page. The page URL comes from remote config with a built-in
 * default, gets item_id and entry appended, and is wrapped as the openUrl of a native
 * novel/shortstory deep link built by DeeplinkRouter. openShortStory passes that link to the
 * router's canHandle, buildShortStoryIntent parses it into a DeepLink, and buildRequest copies the
 * parsed fields into AdRequestParams. getFromParam reads a "from" value out of a parameter map.
 */
package app.route;

import android.text.TextUtils;

import app.deeplink.DeepLink;
import app.deeplink.DeeplinkParser;
import app.deeplink.DeeplinkRouter;
import app.request.AdRequestParams;

import java.util.HashMap;
import java.util.Map;

import urlutil.UrlBuilder;
import cms.CmsConfig;

public class ShortStoryHelper {
    /**
     * Returns the string form of the "from" entry, or an empty string for a null map or a missing
     * or null entry.
     */
    public static String getFromParam(Map<String, Object> param) {
        String value = "";
        if (param == null) return value;
        Object fromObj = param.get("from");
        if (fromObj != null) value = fromObj.toString();
        return value;
    }

    public static void openShortStory(String itemId, String entry) {
        // An empty or null id opens nothing.
        if (TextUtils.isEmpty(itemId)) return;
        String url = CmsConfig.getString("cms_novel_short_story_url", "https://story.example/apps/novel_story/routes/index?env=prod&uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpos&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true");
        url = UrlBuilder.appendParam(url, "item_id", itemId);
        url = UrlBuilder.appendParam(url, "entry", entry);
        // The deep link is built only when the appended URL is non-empty and passes
        // UrlBuilder.isValidUrl; otherwise nothing happens.
        if (!TextUtils.isEmpty(url) && UrlBuilder.isValidUrl(url)) {
            Map<String, Object> param = new HashMap<>();
            param.put("openUrl", url);
            String deeplink = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUri("novel", "shortstory", param);
            ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(deeplink);
        }
    }

    public static DeepLink buildShortStoryIntent(String itemId, String entry) {
        if (TextUtils.isEmpty(itemId)) return null;
        String url = CmsConfig.getString("cms_novel_short_story_url", "https://story.example/apps/novel_story/routes/index?env=prod&uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpos&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true");
        url = UrlBuilder.appendParam(url, "item_id", itemId);
        // Unlike openShortStory, a null entry is replaced with an empty string before it is
        // appended.
        url = UrlBuilder.appendParam(url, "entry", TextUtils.isEmpty(entry) ? "" : entry);
        String deeplink = "";
        if (!TextUtils.isEmpty(url) && UrlBuilder.isValidUrl(url)) {
            Map<String, Object> param = new HashMap<>();
            param.put("openUrl", url);
            deeplink = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUri("novel", "shortstory", param);
        }
        // Null when the URL failed the validity check or the router built an empty link.
        if (TextUtils.isEmpty(deeplink)) return null;
        DeeplinkRouter.getInstance();
        return DeeplinkParser.INSTANCE.parse(deeplink);
    }

    /**
     * The novel link a short story link (type 97) becomes: the short story page of the story (its
     * book id, else its source book id), in the form app.request links take. Null when there is
     * no id or no link can be built.
     */
    public static AdRequestParams buildRequest(String bookId, String sourceBookId) {
        // sourceBookId is used only when bookId is null or empty; if both are empty,
        // buildShortStoryIntent returns null, and so does this method.
        String itemId = TextUtils.isEmpty(bookId) ? sourceBookId : bookId;
        DeepLink deepLink = buildShortStoryIntent(itemId, "deeplink");
        if (deepLink == null) return null;
        AdRequestParams params = new AdRequestParams();
        params.setSource(deepLink.getUrl());
        params.setChannel(deepLink.getTech());
        params.setPageUrl(deepLink.getBiz());
        params.setTitle(deepLink.getModule());
        params.setExtra(deepLink.getParams());
        // The deep link's extras are copied one by one as parameters after the fixed fields are
        // set.
        for (Map.Entry<String, String> entry : deepLink.getExtras().entrySet()) {
            params.putParam(entry.getKey(), entry.getValue());
        }
        return params;
    }
}
