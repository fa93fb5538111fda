package com.alrivik.feature.webwindow;

import android.net.Uri;
import android.text.TextUtils;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import stat.PageStat;

/**
 * Stat names of the cloud drive search web page and its download dialog, and the query of a
 * search URL.
 */
public final class WebSearchHelper {

    public static final String PAGE_NAME = "page_clouddrive_search_web";
    public static final String SPM = "a2s0k.clouddrive_search_web";

    public static final PageStat PAGE_STAT = new PageStat(PAGE_NAME, SPM);

    public static final StatEvent STAT_DOWNLOAD_SHOW = StatEvent.ofWithArg(PAGE_NAME, "download_show",
            StrUtil.concat3(SPM, "download", "show"), "clouddrive");
    public static final StatEvent STAT_DOWNLOAD_CLICK = StatEvent.ofWithArg(PAGE_NAME, "download_click",
            StrUtil.concat3(SPM, "download", "click"), "clouddrive");

    private static final String[] QUERY_KEYS = {"q", "query", "keyword", "word", "wd"};

    private WebSearchHelper() {
    }

    /** The search words of a search URL (its q/query/keyword/word/wd parameter), or null. */
    public static String extractQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.isOpaque()) {
                return null;
            }
            for (String key : QUERY_KEYS) {
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
