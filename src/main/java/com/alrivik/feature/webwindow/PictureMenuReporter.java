/*
 * Holds the stat events of picking pictures from a page for callers to report, and itself reports
 * failures to decode a picture of the picture menu. Every event is built by event() from a group
 * and an element on the external web page, with "picture" as its last argument.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stats of the picture menu of web pages and of picking the pictures of a page.
 */
public final class PictureMenuReporter {

    private static final String PAGE = "Page_external_web";
    private static final String SPM_A = "9132271";

    /**
     * The name joins group and element with an underscore, so ("pic_pick", "loading_show") is
     * named pic_pick_loading_show.
     */
    private static StatEvent event(String group, String element) {
        return StatEvent.ofWithArg(PAGE, group + "_" + element, StrUtil.concat3(SPM_A, group, element), "picture");
    }

    public static final StatEvent PIC_PICK_LOADING_SHOW = event("pic_pick", "loading_show");
    public static final StatEvent PIC_PICK_LOADING_CANCEL = event("pic_pick", "loading_cancel");
    public static final StatEvent PIC_PICK_FAIL_SHOW = event("pic_pick", "fail_show");
    public static final StatEvent PIC_PICK_FAIL_CLICK = event("pic_pick", "fail_click");
    public static final StatEvent PIC_PICK_SUCCESS_SHOW = event("pic_pick", "success_show");
    public static final StatEvent PIC_PICK_SUCCESS_CLICK = event("pic_pick", "success_click");
    public static final StatEvent PIC_PICK_EXPORT_CLICK = event("pic_pick", "export_click");

    /**
     * Private, unlike the pick events: only reportDecodeError sends it.
     */
    private static final StatEvent DECODE_ERROR = event("pic_menu", "decode_error");

    private PictureMenuReporter() {
    }

    /** A picture of the menu could not be decoded; {@code message} says why. */
    public static void reportDecodeError(String message) {
        HashMap<String, String> params = new HashMap<>();
        // A null message is sent as the text "null", so the error key is present in every report.
        params.put("error", message == null ? "null" : message);
        StatAgent.onEvent(19999, DECODE_ERROR, params);
    }
}
