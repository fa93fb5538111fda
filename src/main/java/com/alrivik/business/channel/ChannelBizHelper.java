package com.alrivik.business.channel;

import android.text.TextUtils;

import app.request.AdRequestParams;

/**
 * What a channel link asks to open: a book to read, the novel area or short dramas.
 */
public final class ChannelBizHelper {

    private ChannelBizHelper() {
    }

    /** Whether the link goes to the novel area. */
    public static boolean isNovelLink(AdRequestParams request) {
        return request != null && "novel".equals(request.getPageUrl());
    }

    /** Whether the link goes to short dramas. */
    public static boolean isShortDramaLink(AdRequestParams request) {
        if (request == null) {
            return false;
        }
        String biz = request.getPageUrl();
        String module = request.getTitle();
        return "duanju".equals(biz) || "short_drama".equals(biz)
                || (module != null && (module.contains("duanju") || module.contains("drama")));
    }

    /**
     * The page a novel link opens: the url its qk_params carry ("novel_url", else "url"), else
     * the link's own "url" parameter, or "" when it has none.
     */
    public static String getNovelUrl(AdRequestParams request) {
        if (request == null) {
            return "";
        }
        String url = request.getExtraValueOrDefault("novel_url", "");
        if (TextUtils.isEmpty(url)) {
            url = request.getExtraValueOrDefault("url", "");
        }
        if (TextUtils.isEmpty(url)) {
            url = request.getParam("url");
        }
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * The page url a reading link carries in its qk_params ("url"), or "" when the link is no
     * reading link or has none.
     */
    public static String getDalmeRiaUrl(AdRequestParams request) {
        if (request == null || !QuarkLinkHelper.isDalmeRiaLink(request.getSource())) {
            return "";
        }
        String url = request.getExtraValueOrDefault("url", "");
        return TextUtils.isEmpty(url) ? "" : url;
    }
}
