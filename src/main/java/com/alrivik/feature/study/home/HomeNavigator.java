/*
 * Static helpers that open pages by sending messages on the shared MessageBus rather than
 * navigating directly. One sends a scan home page state; the other sends a web window load.
 */
package com.alrivik.feature.study.home;

import com.meltabex.homepage.PageState2;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import messagecode.MessageCodes;
import messaging.MessageBus;
import util.StringUtils2;

public class HomeNavigator {

    /**
     * Opens the scan home page, on the file entry when "page_entry" asks for it
     */
    public static void openHomePage(Map<String, Object> map) {
        PageState2 pageState = new PageState2();
        pageState.entry = "main";
        // For example, {"page_entry": "file"} gives entry "file". A missing key, a non-String
        // value or any other string keeps "main".
        if (map != null && map.containsKey("page_entry")) {
            Object obj = map.get("page_entry");
            if (obj instanceof String && StringUtils2.isEqual((String) obj, "file")) {
                pageState.entry = "file";
            }
        }
        // Set on every call, whatever the entry.
        pageState.fromCamera = true;
        MessageBus.getInstance().sendMessage(MessageCodes.OPEN_SCAN_HOME, 0, 0, pageState);
    }

    /**
     * Open page of learning mode
     */
    public static void openLearningMode() {
        // The URL comes from CMS config under this key, with the long literal passed alongside it
        // as the second argument.
        String url = CMSService.getInstance()
                .getParamConfig("sk_quark_learning_logo_deeplink",
                "https://learning.example/api/rest?format=html&method=learning_mode.home&schema=v2&uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsvpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401&webCompassApp=true&new=2&entry=camera_top#/");
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        // Requests a new window for the page.
        params.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
