/*
 * Reports exposure and click events for the novel read mode's banner and its read-aloud entry.
 * Each event is built once as a constant by event(), and each report method pairs its constant
 * with a fresh map of the page's url and title before handing both to StatAgent. Shows go out as
 * exposures, and the banner's click and close go out as clicks.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stats of the novel read mode offered on web pages: its banner and the read-aloud (TTS) entry.
 * Every event carries the page's url and title.
 */
public final class NovelReadStats {

    private static final String PAGE = "Page_external_web";
    private static final String SPM_A = "9132271";

    /**
     * The event name is "novel_" plus the element, so "banner_show" becomes novel_banner_show. The
     * third argument is StrUtil.concat3 of the fixed a-part, "novel" and the element.
     */
    private static StatEvent event(String element) {
        return StatEvent.ofWithArg(PAGE, "novel_" + element, StrUtil.concat3(SPM_A, "novel", element), "novel");
    }

    private static final StatEvent BANNER_SHOW = event("banner_show");
    private static final StatEvent BANNER_CLICK = event("banner_click");
    private static final StatEvent BANNER_CLOSE = event("banner_close");
    private static final StatEvent TTS_SHOW = event("tts_show");

    private NovelReadStats() {
    }

    /**
     * A null url or title becomes an empty string, so each report carries both keys.
     */
    private static HashMap<String, String> params(String url, String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        params.put("title", title == null ? "" : title);
        return params;
    }

    public static void reportBannerShow(String url, String title) {
        StatAgent.onExposure(BANNER_SHOW, params(url, title));
    }

    public static void reportBannerClick(String url, String title) {
        StatAgent.onClick(BANNER_CLICK, params(url, title));
    }

    public static void reportBannerClose(String url, String title) {
        StatAgent.onClick(BANNER_CLOSE, params(url, title));
    }

    public static void reportTtsShow(String url, String title) {
        StatAgent.onExposure(TTS_SHOW, params(url, title));
    }
}
