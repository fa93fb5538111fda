/*
 * Builds analytics events for the menus of a web page and hands them to StatAgent. Each StatEvent
 * constant is made once, from a fixed page name, a group and an element. Every static method
 * assembles a fresh string map and passes it to one of three StatAgent calls: onClick, onExposure
 * or onEvent with 19999. The map holds page url and title, hit-test type and extra, text length,
 * menu ids or flags, depending on the method. The only shared state is the immutable event
 * constants, so calls need no order.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.IWebView;

import java.util.HashMap;
import java.util.List;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.webmenu.WebMenuData;

/**
 * Stats of the web page menus: the long-press menu, the text selection menu, the picture menu
 * and the novel read-mode bubbles. Every event carries the page's url and title.
 */
public final class WebMenuStats {

    private static final String PAGE = "Page_external_web";
    private static final String SPM_A = "9132271";

    /**
     * The event name is group and element joined by "_", so event("menu", "show", "menu") is named
     * "menu_show". The second id comes from StrUtil.concat3 over SPM_A, group and element. The
     * last argument is passed through as the event's arg.
     */
    private static StatEvent event(String group, String element, String arg) {
        return StatEvent.ofWithArg(PAGE, group + "_" + element, StrUtil.concat3(SPM_A, group, element), arg);
    }

    /**
     * These two picture-pick events are public, unlike the rest, so other classes can send them.
     */
    public static final StatEvent PIC_PICK_SCREENING = event("pic_pick", "screening", "picture");
    public static final StatEvent PIC_PICK_CLOSE = event("pic_pick", "close", "picture");

    /**
     * Some events are shared. MENU_ITEM_CLICK is sent by both onItemClick and statMenuClick,
     * MENU_ACTION by both statMenuAction overloads, and TEXT_SELECT by statSelectText and
     * statTextSelect. Consumers tell these cases apart by their parameter keys.
     */
    private static final StatEvent MENU_ITEM_CLICK = event("menu", "item_click", "menu");
    private static final StatEvent MENU_SHOW = event("menu", "show", "menu");
    private static final StatEvent MENU_ACTION = event("menu", "action", "menu");
    private static final StatEvent MENU_RESULT = event("menu", "result", "menu");
    private static final StatEvent LONG_CLICK = event("menu", "long_click", "menu");
    private static final StatEvent TEXT_SELECT = event("menu", "text_select", "menu");
    private static final StatEvent SELECTION_MENU_CLICK = event("menu", "selection_click", "menu");
    private static final StatEvent TRANSFER_CLICK = event("menu", "transfer_click", "menu");
    private static final StatEvent TRANSFER_TEXT = event("menu", "transfer_text", "menu");
    private static final StatEvent ASK_AI_CLICK = event("menu", "ask_ai_click", "menu");
    private static final StatEvent ASK_AI = event("menu", "ask_ai", "menu");
    private static final StatEvent IMAGE_CLICK = event("pic_menu", "image_click", "picture");
    private static final StatEvent QR_CODE_SHOW = event("pic_menu", "qrcode_show", "picture");
    private static final StatEvent QR_CODE_ITEM_SHOW = event("pic_menu", "qrcode_item_show", "picture");
    private static final StatEvent MENU_ITEM_SHOW = event("pic_menu", "item_show", "picture");
    private static final StatEvent PIC_ENTRY = event("pic_menu", "entry", "picture");
    private static final StatEvent PIC_OCR = event("pic_menu", "ocr", "picture");
    private static final StatEvent NOVEL_SNIFF_SHOW = event("novel", "sniff_show", "novel");
    private static final StatEvent NOVEL_SNIFF_CLICK = event("novel", "sniff_click", "novel");
    private static final StatEvent NOVEL_SNIFF_CLOSE = event("novel", "sniff_close", "novel");
    private static final StatEvent READ_BUBBLE_SHOW = event("novel", "read_bubble_show", "novel");

    /**
     * Only static helpers; no instances.
     */
    private WebMenuStats() {
    }

    /**
     * A new map is returned on every call so callers can add keys to it. A null url or title
     * becomes "", so both keys are present in every map built here.
     */
    private static HashMap<String, String> pageParams(String url, String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        params.put("title", title == null ? "" : title);
        return params;
    }

    /** The hit type of a web hit-test result of any of the web cores, -1 when unknown. */
    private static int hitType(Object hitTestResult) {
        // The checks run in a fixed order over the three hit-test result types. A null argument
        // matches none of the instanceof checks and falls through to -1.
        if (hitTestResult instanceof WebView.HitTestResult) {
            return ((WebView.HitTestResult) hitTestResult).getType();
        }
        if (hitTestResult instanceof IWebView.IHitTestResult) {
            return ((IWebView.IHitTestResult) hitTestResult).getType();
        }
        if (hitTestResult instanceof android.webkit.WebView.HitTestResult) {
            return ((android.webkit.WebView.HitTestResult) hitTestResult).getType();
        }
        return -1;
    }

    /** The extra (link or image url) of a web hit-test result, or "". */
    private static String hitExtra(Object hitTestResult) {
        // Same type dispatch as hitType. An unknown type, a null argument or a null extra all end
        // as "", never null.
        String extra = null;
        if (hitTestResult instanceof WebView.HitTestResult) {
            extra = ((WebView.HitTestResult) hitTestResult).getExtra();
        } else if (hitTestResult instanceof IWebView.IHitTestResult) {
            extra = ((IWebView.IHitTestResult) hitTestResult).getExtra();
        } else if (hitTestResult instanceof android.webkit.WebView.HitTestResult) {
            extra = ((android.webkit.WebView.HitTestResult) hitTestResult).getExtra();
        }
        return extra == null ? "" : extra;
    }

    /**
     * Adds the hit data to the page params. An unknown hit-test object gives hit_type "-1" and
     * hit_extra "".
     */
    private static HashMap<String, String> hitParams(Object hitTestResult, String url, String title) {
        HashMap<String, String> params = pageParams(url, title);
        params.put("hit_type", String.valueOf(hitType(hitTestResult)));
        params.put("hit_extra", hitExtra(hitTestResult));
        return params;
    }

    /**
     * Sends only the length, not the text. Null gives "0", and "hello" gives "5". The length
     * counts UTF-16 chars.
     */
    private static String textLength(String text) {
        return String.valueOf(text == null ? 0 : text.length());
    }

    /** The ids of the menu items joined by "_", the order kept. */
    public static String formatMenuItems(List<WebMenuData> items) {
        // Null or empty lists give "". Null items are skipped, and the separator is written only
        // once something is already in the builder. So ids 3, null, 7 give "3_7" with no leading
        // or doubled "_".
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (WebMenuData item : items) {
            if (item == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('_');
            }
            builder.append(item.getItemId());
        }
        return builder.toString();
    }

    /** The titles of the menu items joined by ",", the order kept. */
    public static String joinMenuItems(List<WebMenuData> items) {
        // Unlike formatMenuItems, items with an empty or null title are skipped too. So titles
        // "Copy", "", "Share" give "Copy,Share", never "Copy,,Share".
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (WebMenuData item : items) {
            if (item == null || TextUtils.isEmpty(item.getTitle())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item.getTitle());
        }
        return builder.toString();
    }

    /**
     * Carries no url or title, only the id under the key "item_id".
     */
    public static void onItemClick(int itemId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("item_id", String.valueOf(itemId));
        StatAgent.onClick(MENU_ITEM_CLICK, params);
    }

    /**
     * Same event as onItemClick, but the id goes under "menu_id".
     */
    public static void statMenuClick(int menuId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("menu_id", String.valueOf(menuId));
        StatAgent.onClick(MENU_ITEM_CLICK, params);
    }

    /**
     * The item_id and item_name keys are added only when data is non-null. A null title becomes
     * "". text_len is added in every case.
     */
    public static void statItemClick(String url, String title, WebMenuData data, String text) {
        HashMap<String, String> params = pageParams(url, title);
        if (data != null) {
            params.put("item_id", String.valueOf(data.getItemId()));
            params.put("item_name", data.getTitle() == null ? "" : data.getTitle());
        }
        params.put("text_len", textLength(text));
        StatAgent.onClick(SELECTION_MENU_CLICK, params);
    }

    /**
     * Sends exactly what statItemClick sends, the SELECTION_MENU_CLICK event with the same params.
     */
    public static void statSelectionMenu(String url, String title, WebMenuData data, String text) {
        statItemClick(url, title, data, text);
    }

    /**
     * Builds the same keys as statItemClick, but sends them as MENU_ACTION through onEvent with
     * 19999 instead of onClick.
     */
    public static void statMenuAction(String url, String title, WebMenuData item, String selection) {
        HashMap<String, String> params = pageParams(url, title);
        if (item != null) {
            params.put("item_id", String.valueOf(item.getItemId()));
            params.put("item_name", item.getTitle() == null ? "" : item.getTitle());
        }
        params.put("text_len", textLength(selection));
        StatAgent.onEvent(19999, MENU_ACTION, params);
    }

    /**
     * Hit-test variant of MENU_ACTION. "menus" is the underscore-joined id list from
     * formatMenuItems, "item_id" is the chosen menuId, and long_click is "1" or "0".
     */
    public static void statMenuAction(Object hitTestResult, String url, String title, List<WebMenuData> menus, int menuId, boolean isLongClick) {
        HashMap<String, String> params = hitParams(hitTestResult, url, title);
        params.put("menus", formatMenuItems(menus));
        params.put("item_id", String.valueOf(menuId));
        params.put("long_click", isLongClick ? "1" : "0");
        StatAgent.onEvent(19999, MENU_ACTION, params);
    }

    /**
     * Same params as the hit-test statMenuAction; only the event differs (MENU_RESULT).
     */
    public static void statMenuResult(Object hitTestResult, String url, String title, List<WebMenuData> menus, int menuId, boolean isLongClick) {
        HashMap<String, String> params = hitParams(hitTestResult, url, title);
        params.put("menus", formatMenuItems(menus));
        params.put("item_id", String.valueOf(menuId));
        params.put("long_click", isLongClick ? "1" : "0");
        StatAgent.onEvent(19999, MENU_RESULT, params);
    }

    /**
     * Takes the menu list as an already built string and sends it unchanged, with null becoming
     * "". It is recorded as an exposure, not a click.
     */
    public static void statMenuShow(String url, String title, String menuItems) {
        HashMap<String, String> params = pageParams(url, title);
        params.put("menus", menuItems == null ? "" : menuItems);
        StatAgent.onExposure(MENU_SHOW, params);
    }

    /**
     * has_image is encoded as "1" or "0" next to the hit-test data.
     */
    public static void statLongClick(Object hitTestResult, String url, String title, boolean hasImage) {
        HashMap<String, String> params = hitParams(hitTestResult, url, title);
        params.put("has_image", hasImage ? "1" : "0");
        StatAgent.onEvent(19999, LONG_CLICK, params);
    }

    /**
     * Reports the selection's length as text_len.
     */
    public static void statSelectText(String url, String title, String text) {
        HashMap<String, String> params = pageParams(url, title);
        params.put("text_len", textLength(text));
        StatAgent.onEvent(19999, TEXT_SELECT, params);
    }

    /**
     * Same TEXT_SELECT event as statSelectText, but adds page_title instead of text_len.
     */
    public static void statTextSelect(String url, String title, String pageTitle) {
        HashMap<String, String> params = pageParams(url, title);
        params.put("page_title", pageTitle == null ? "" : pageTitle);
        StatAgent.onEvent(19999, TEXT_SELECT, params);
    }

    /**
     * "from" is passed through as given, with null becoming "".
     */
    public static void statTransferClick(String text, String url, String title, String from) {
        HashMap<String, String> params = pageParams(url, title);
        params.put("text_len", textLength(text));
        params.put("from", from == null ? "" : from);
        StatAgent.onClick(TRANSFER_CLICK, params);
    }

    /**
     * Same event shape as statTransferClick, with page_title in place of from.
     */
    public static void statTransferText(String text, String url, String title, String pageTitle) {
        HashMap<String, String> params = pageParams(url, title);
        params.put("text_len", textLength(text));
        params.put("page_title", pageTitle == null ? "" : pageTitle);
        StatAgent.onClick(TRANSFER_TEXT, params);
    }

    /**
     * Builds the same params as statAskAi; only the event sent differs (ASK_AI_CLICK versus
     * ASK_AI).
     */
    public static void statAskAiClick(Object hitTestResult, String url, String title, boolean isLongClick, String type, String text) {
        HashMap<String, String> params = hitParams(hitTestResult, url, title);
        params.put("long_click", isLongClick ? "1" : "0");
        params.put("type", type == null ? "" : type);
        params.put("text_len", textLength(text));
        StatAgent.onClick(ASK_AI_CLICK, params);
    }

    /**
     * Also sent through onClick, not onExposure, even though the event differs from ASK_AI_CLICK.
     */
    public static void statAskAi(Object hitTestResult, String url, String title, boolean isLongClick, String type, String text) {
        HashMap<String, String> params = hitParams(hitTestResult, url, title);
        params.put("long_click", isLongClick ? "1" : "0");
        params.put("type", type == null ? "" : type);
        params.put("text_len", textLength(text));
        StatAgent.onClick(ASK_AI, params);
    }

    /**
     * qrcode marks whether the tapped image was a QR code, as "1" or "0".
     */
    public static void reportImageClick(Object hitTestResult, String url, String title, boolean isQrCode) {
        HashMap<String, String> params = hitParams(hitTestResult, url, title);
        params.put("qrcode", isQrCode ? "1" : "0");
        StatAgent.onClick(IMAGE_CLICK, params);
    }

    public static void reportQrCodeShow(Object hitTestResult, String url, String title) {
        // Plain hit params, recorded as an exposure.
        StatAgent.onExposure(QR_CODE_SHOW, hitParams(hitTestResult, url, title));
    }

    /** The picture-menu entry: shown, or tapped when {@code clicked}. */
    public static void reportBradaVan(Object hitTestResult, String url, String title, boolean clicked) {
        HashMap<String, String> params = hitParams(hitTestResult, url, title);
        // The same PIC_ENTRY event and map go through either branch. The two cases differ only in
        // which StatAgent call records them.
        if (clicked) {
            StatAgent.onClick(PIC_ENTRY, params);
        } else {
            StatAgent.onExposure(PIC_ENTRY, params);
        }
    }

    public static void reportPicOcr(Object hitTestResult, String url, String title) {
        // Recorded as a click with the plain hit params.
        StatAgent.onClick(PIC_OCR, hitParams(hitTestResult, url, title));
    }

    public static void statShowQrCodeItem(Object hitTestResult, String url, String title) {
        // Exposure of the QR-code item, with no extra keys.
        StatAgent.onExposure(QR_CODE_ITEM_SHOW, hitParams(hitTestResult, url, title));
    }

    public static void statShowMenuItem(Object hitTestResult, String url, String title, boolean isQrCode) {
        // Same qrcode flag encoding as reportImageClick, but recorded as an exposure of
        // MENU_ITEM_SHOW.
        HashMap<String, String> params = hitParams(hitTestResult, url, title);
        params.put("qrcode", isQrCode ? "1" : "0");
        StatAgent.onExposure(MENU_ITEM_SHOW, params);
    }

    public static void statNovelSniffShow(String url, String title) {
        // The novel events carry only url and title, with no hit-test data.
        StatAgent.onExposure(NOVEL_SNIFF_SHOW, pageParams(url, title));
    }

    public static void statNovelSniffClick(String url, String title) {
        StatAgent.onClick(NOVEL_SNIFF_CLICK, pageParams(url, title));
    }

    public static void statNovelSniffClose(String url, String title) {
        StatAgent.onClick(NOVEL_SNIFF_CLOSE, pageParams(url, title));
    }

    public static void statReadBubbleShow(String url, String title) {
        StatAgent.onExposure(READ_BUBBLE_SHOW, pageParams(url, title));
    }
}
