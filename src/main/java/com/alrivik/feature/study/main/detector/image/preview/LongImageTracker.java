package com.alrivik.feature.study.main.detector.image.preview;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;

/**
 * Stat events of the long-image preview page: its show and the taps on its bars. Both carry the
 * page keys of the window's extras (login is left to the window).
 */
public class LongImageTracker {

    private static final String PAGE_NAME = "page_pic_search_extract_pics";
    private static final String SPM = "pic_search.longpic_preview";

    public static void trackPageShow(LongImagePreviewContext previewContext) {
        StatAgent.onExposure(StatEvent.ofWithArg(PAGE_NAME, "page_show", SPM + ".page.show", "pic_search"),
                buildParams(previewContext));
    }

    /**
     * @param button the tapped control, e.g. "back", "export", "cut"
     */
    public static void trackClick(LongImagePreviewContext previewContext, String button) {
        HashMap<String, String> params = buildParams(previewContext);
        params.put("button", button);
        StatAgent.onClick(StatEvent.ofWithArg(PAGE_NAME, "click", SPM + "." + button + ".click", "pic_search"), params);
    }

    private static HashMap<String, String> buildParams(LongImagePreviewContext previewContext) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "pic_search");
        params.put("page_entry", previewContext.getPageEntry());
        params.put("source", previewContext.getSource());
        params.put("query", previewContext.getQuery());
        params.put("url", previewContext.getUrl());
        params.put("title", previewContext.getTitle());
        params.put("pic_select_number", previewContext.getPicSelectNumber());
        params.put("referrer", previewContext.getReferrer());
        return params;
    }
}
