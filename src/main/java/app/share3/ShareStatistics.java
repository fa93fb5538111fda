/*
 * Reports share-related analytics: each public static method builds a string map from share
 * parameters, long-picture data or the current window, and sends it through StatAgent as a
 * trigger, exposure or custom event. Most event descriptors are built once as constants; the
 * failure and cross-device events are built on each call. buildShareParams supplies the common
 * share fields, and getPageType classifies the window for the screenshot and edit events. The
 * methods keep no state, so they can be called in any order.
 */
package app.share3;

import android.text.TextUtils;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.contract.TrackParamsBuilder;

import app.share6.ShareParams;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.share.ShareUtils;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.share.inter.SharePlatform;

import java.util.HashMap;
import java.util.Map;

import util.StringUtils2;

public class ShareStatistics {

    /**
     * Share panel click and show events on one page with arg share; the click event is also the
     * one statShareChannel and statSubtitleCopyLink send.
     */
    public static final StatEvent shareClickStat = StatEvent.ofWithArg("Page_quark_share", "share_click", StrUtil.concat3("share", "pop", "click"), "share");
    public static final StatEvent savePanelClickStat = StatEvent.ofWithArg("Page_quark_share", "save_panel_click", StrUtil.concat3("share", "pop", "click"), "share");
    public static final StatEvent sharePanelShowStat = StatEvent.ofWithArg("Page_quark_share", "share_panel_show", StrUtil.concat3("share", "pop", "show"), "share");
    public static final StatEvent savePanelShowStat = StatEvent.ofWithArg("Page_quark_share", "save_panel_show", StrUtil.concat3("share", "pop", "show"), "share");
    public static final StatEvent remoteExportPerfStat = StatEvent.ofWithArg("Page_quark_share", "web_remote_export_perf_stat", StrUtil.concat3("share", "pop", "show"), "share");
    public static final StatEvent remoteExportFailStat = StatEvent.ofWithArg("Page_quark_share", "web_remote_export_fail_stat", StrUtil.concat3("share", "pop", "show"), "share");

    //长图分享点击
    public static final StatEvent longLorraFenClickStat = StatEvent.ofWithArg("page_longpic_share", "share_click", StrUtil.concat3("25897360", "share", "click"), "longpic");
    /**
     * Long-picture close and show events share the longpic page with the click event above; being
     * private, they are sent only by statLongPicClose and statLongPicShow.
     */
    private static final StatEvent longPicCloseStat = StatEvent.ofWithArg("page_longpic_share", "longpic_close", StrUtil.concat3("25897360", "share", "click"), "longpic");
    private static final StatEvent longPicShowStat = StatEvent.ofWithArg("page_longpic_share", "longpic_show", StrUtil.concat3("25897360", "share", "pop"), "longpic");
    /**
     * Sent only by statHomeShareExpoPanel.
     */
    private static final StatEvent homeShareExpoStat = StatEvent.ofWithArg("Page_home_default", "share_expo", StrUtil.concat3("share_expo", "menu", "bottom"), "sharetool");
    /**
     * Screenshot display, click and action events; the action event is the one statHomeShareExpo
     * sends.
     */
    private static final StatEvent screenshotDisplayStat = StatEvent.ofWithArg("page_screenshot_share", "shot_display", StrUtil.concat3("screenshot_display", "web_screen", "shot"), "screenshot");
    private static final StatEvent screenshotClickStat = StatEvent.ofWithArg("page_screenshot_share", "shot_click", StrUtil.concat3("screenshot_display", "web_screen", "shot"), "screenshot");
    private static final StatEvent screenshotActionStat = StatEvent.ofWithArg("page_screenshot_share", "shot_action", StrUtil.concat3("screenshot_click", "web_screen", "shot"), "screenshot");
    /**
     * Screenshot editor display and click events, sent by statScreenEditDisplay and
     * statScreenEditClick.
     */
    private static final StatEvent screenEditDisplayStat = StatEvent.ofWithArg("page_screenshot_edit", "screen_edit_display", StrUtil.concat3("screenshot_edit", "screen", "display"), "screenshot");
    private static final StatEvent screenEditClickStat = StatEvent.ofWithArg("page_screenshot_edit", "screen_edit_click", StrUtil.concat3("screenshot_edit", "screen", "button_click"), "screenshot");

    /**
     * Adds common share fields to the map TrackParamsBuilder returns after withValue(share). Order
     * decides conflicts: shareParams.headers are added after url, title, click_src and type and
     * overwrite them on equal keys, then referer and feedback overwrite any pop_title or
     * pop_subtitle from the headers. A null shareParams gives the builder's map alone. Callers
     * cast the result to HashMap, so getParams must keep returning one or they throw
     * ClassCastException.
     */
    private static Map<String, String> buildShareParams(ShareParams shareParams) {
        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue("share");
        Map<String, String> params = builder.getParams();
        if (shareParams != null) {
            params.put("url", shareParams.url);
            params.put("title", shareParams.title);
            params.put("click_src", shareParams.source);
            params.put("type", ShareUtils.getShareSourceCode(shareParams));
            // The share code is added only for U_TOKEN shares, taken from the channel field.
            if (shareParams.platform == SharePlatform.U_TOKEN) {
                params.put("share_code", shareParams.channel);
            }
            if (shareParams.headers != null) {
                params.putAll(shareParams.headers);
            }
            if (StringUtils2.isNotEmpty(shareParams.referer)) {
                params.put("pop_title", shareParams.referer);
            }
            if (StringUtils2.isNotEmpty(shareParams.feedback)) {
                params.put("pop_subtitle", shareParams.feedback);
            }

        }
        return params;
    }

    /**
     * The home check runs first because a home page is also a WebWindow and would otherwise be
     * reported as web. A null window yields an empty string.
     */
    private static String getPageType(AbsWindow window) {
        String pageType = "";
        if (window != null) {
            if ((window instanceof WebWindow) && ((WebWindow) window).isInHomePage()) {
                pageType = "home";
            } else if ((window instanceof WebWindow) || (window instanceof BaseSearchWebWindow) || (window instanceof CompassWindow)) {
                pageType = "web";
            } else if (window instanceof FlutterAppWindow) {
                pageType = "flutter";
            } else {
                pageType = "other";
            }
        }
        return pageType;
    }

    /**
     * Sends two events: a legacy custom event named by platform, then shareClickStat with btn set
     * to a short type. For example WECHAT_TIMELINE gives share_wech_circ and timeline. Platforms
     * without a branch, including null, report share_cancel and cancel.
     */
    public static void statShareChannel(SharePlatform platform, ShareParams params, String source) {
        String evt;
        String type;

        if (platform == SharePlatform.CLIPBOARD) {
            evt = "share_copy";
            type = "copylink";
        } else if (platform == SharePlatform.WECHAT_FRIENDS) {
            evt = "share_wech_frie";
            type = "wechat";
        } else if (platform == SharePlatform.WECHAT_TIMELINE) {
            evt = "share_wech_circ";
            type = "timeline";
        } else if (platform == SharePlatform.QQ) {
            evt = "share_qq_frie";
            type = "qq";
        } else if (platform == SharePlatform.QZONE) {
            evt = "share_qq_zone";
            type = "qqzone";
        } else if (platform == SharePlatform.SHARE_MORE) {
            evt = "share_more";
            type = "more";
        } else if (platform == SharePlatform.QRCODE) {
            evt = "share_qrcode";
            type = "qrcode";
        } else if (platform == SharePlatform.LONG_SCREENSHOT || platform == SharePlatform.SAVE_IMAGE) {
            evt = "share_long_pic";
            type = "longpic";
        } else if (platform == SharePlatform.DING_TALK) {
            evt = "share_ding_talk";
            type = "ding_talk";
        } else if (platform == SharePlatform.WEIBO) {
            evt = "share_weibo";
            type = "weibo";
        } else if (platform == SharePlatform.U_TOKEN) {
            evt = "share_u_token";
            type = "meaningcode";
        } else if (platform == SharePlatform.PDF) {
            // Document and system platforms use the platform's own name as the legacy event name.
            evt = platform.getName();
            type = "pdf";
        } else if (platform == SharePlatform.WORD) {
            evt = platform.getName();
            type = "word";
        } else if (platform == SharePlatform.SEND_AS_FILE) {
            evt = platform.getName();
            type = "attach_as_file";
        } else if (platform == SharePlatform.SYSTEM) {
            evt = platform.getName();
            type = "cross_device";
        } else {
            evt = "share_cancel";
            type = "cancel";
        }

        HashMap<String, String> params2 = StatAgent.createParams();
        StatAgent.customEvent(Priority.IMPORTANT, "share", evt, params2);

        // The click_src set by buildShareParams is overwritten by the source argument, so the
        // caller's value wins even when it is null.
        HashMap<String, String> map = (HashMap<String, String>) buildShareParams(params);
        map.put("btn", type);
        map.put("click_src", source);

        StatAgent.onTrigger(shareClickStat, map);
    }

    /**
     * Same click event as a copy-link tap, with type fixed to 3 in place of the source code
     * buildShareParams derived.
     */
    public static void statSubtitleCopyLink(ShareParams params, String source) {
        HashMap<String, String> map = (HashMap<String, String>) buildShareParams(params);
        map.put("btn", "subtitle_copylink");
        map.put("click_src", source);
        map.put("type", String.valueOf(3));
        StatAgent.onTrigger(shareClickStat, map);
    }

    /**
     * statInfo is merged after source, so a source key inside it overrides the argument.
     */
    public static void statLongPicClose(String source, ShareWebLongPicData shareData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        if (shareData != null && shareData.statInfo != null) {
            params.putAll(shareData.statInfo);
        }
        StatAgent.onTrigger(longPicCloseStat, params);
    }

    /**
     * type is set to 3 after statInfo is merged, so it always wins; the panel title and subtitle
     * are added only when non-empty.
     */
    public static void statLongPicShow(String source, ShareWebLongPicData shareData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        if (shareData != null && shareData.statInfo != null) {
            params.putAll(shareData.statInfo);
        }
        params.put("type", String.valueOf(3));
        if (shareData != null) {
            if (StringUtils2.isNotEmpty(shareData.panelTitle)) {
                params.put("pop_title", shareData.panelTitle);
            }
            if (StringUtils2.isNotEmpty(shareData.panelSubTitle)) {
                params.put("pop_subtitle", shareData.panelSubTitle);
            }
        }
        StatAgent.onExposure(longPicShowStat, params);
    }

    /**
     * The null check also protects the switch, which throws on a null enum. Unmapped platforms,
     * such as LONG_SCREENSHOT, send an empty btn; SAVE, for example, becomes album.
     */
    public static void statLongLorraFen(SharePlatform platform, ShareWebLongPicData shareData) {
        if (platform == null || shareData == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        String shareType = "";
        switch (platform) {
            case WEIBO:
                shareType = "weibo";
                break;
            case WECHAT_FRIENDS:
                shareType = "wechat";
                break;
            case WECHAT_TIMELINE:
                shareType = "timeline";
                break;
            case DING_TALK:
                shareType = "ding_talk";
                break;
            case QQ:
                shareType = "qq";
                break;
            case SHARE_MORE:
                shareType = "more";
                break;
            case SAVE:
                shareType = "album";
                break;
            default:
                break;
        }
        if (shareData.statInfo != null) {
            params.putAll(shareData.statInfo);
        }
        // btn, source and type are put after statInfo, so they override any same keys it holds;
        // pop_title and pop_subtitle do too when set.
        params.put("btn", shareType);

        // A null source is reported as web.
        String source = shareData.source != null
                ? shareData.source
                : "web";
        params.put("source", source);
        params.put("type", String.valueOf(3));
        if (StringUtils2.isNotEmpty(shareData.panelTitle)) {
            params.put("pop_title", shareData.panelTitle);
        }
        if (StringUtils2.isNotEmpty(shareData.panelSubTitle)) {
            params.put("pop_subtitle", shareData.panelSubTitle);
        }

        StatAgent.onTrigger(longLorraFenClickStat, params);
    }

    /**
     * Sends the window's title, URL, host, page type and compass flag as a custom event on
     * screenshotActionStat; a null window sends an empty map.
     */
    public static void statHomeShareExpo(AbsWindow window) {
        HashMap<String, String> params = new HashMap<>();
        if (window != null) {
            params.put("title", window.getTitle());
            params.put("url", window.getUrl());
            params.put("host", URLUtil.getHost(window.getUrl()));
            params.put("page_type", getPageType(window));
            params.put("compass", window instanceof CompassWindow ? "1" : "0");
        }
        StatAgent.onCustomEvent(19999, screenshotActionStat, params);
    }

    /**
     * Unlike the other window methods, this one needs a non-null window. For a CompassWindow the
     * url field holds getCompassUrl while host is still taken from getUrl. Prefixing with an empty
     * string turns a null button name or source into the text null.
     */
    public static void statScreenshotClick(AbsWindow window, String buttonName, String source) {
        HashMap<String, String> map = new HashMap<>();
        String title = window.getTitle();
        if (window instanceof CompassWindow) {
            String url = ((CompassWindow) window).getCompassUrl();
            map.put("url", url);
        } else {
            String url = window.getUrl();
            map.put("url", url);
        }
        map.put("title", title);
        map.put("host", URLUtil.getHost(window.getUrl()));
        map.put("page_type", getPageType(window));
        map.put("button_name", "" + buttonName);
        map.put("source", "" + source);
        map.put("compass", window instanceof CompassWindow ? "1" : "0");
        StatAgent.onTrigger(screenshotClickStat, map);
    }

    /**
     * button_name and source are always present; a null window only drops the window fields.
     */
    public static void statScreenEditClick(AbsWindow window, String buttonName, String source) {
        HashMap<String, String> map = new HashMap<>();
        if (window != null) {
            map.put("title", window.getTitle());
            map.put("url", window.getUrl());
            map.put("host", URLUtil.getHost(window.getUrl()));
            map.put("page_type", getPageType(window));
            map.put("compass", window instanceof CompassWindow ? "1" : "0");
        }
        map.put("button_name", "" + buttonName);
        map.put("source", "" + source);
        StatAgent.onTrigger(screenEditClickStat, map);
    }

    /**
     * Same fields as statScreenEditClick, sent as an exposure instead of a trigger.
     */
    public static void statScreenEditDisplay(AbsWindow window, String buttonName, String source) {
        HashMap<String, String> map = new HashMap<>();
        if (window != null) {
            map.put("title", window.getTitle());
            map.put("url", window.getUrl());
            map.put("host", URLUtil.getHost(window.getUrl()));
            map.put("page_type", getPageType(window));
            map.put("compass", window instanceof CompassWindow ? "1" : "0");
        }
        map.put("button_name", "" + buttonName);
        map.put("source", "" + source);
        StatAgent.onExposure(screenEditDisplayStat, map);
    }

    /**
     * Like the edit events, but without a source field.
     */
    public static void statScreenshotDisplay(AbsWindow window, String buttonName) {
        HashMap<String, String> params = new HashMap<>();
        if (window != null) {
            params.put("title", window.getTitle());
            params.put("url", window.getUrl());
            params.put("host", URLUtil.getHost(window.getUrl()));
            params.put("page_type", getPageType(window));
            params.put("compass", window instanceof CompassWindow ? "1" : "0");
        }
        params.put("button_name", "" + buttonName);
        StatAgent.onExposure(screenshotDisplayStat, params);
    }

    /**
     * A null shareParams sends nothing; platform must be non-null because its name is always read.
     * Empty fields are left out rather than sent blank, and the event descriptor is built on each
     * call.
     */
    public static void statShareFail(ShareParams shareParams, SharePlatform platform, String err_msg) {
        if (shareParams == null) return;
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(shareParams.source)) {
            params.put("source", shareParams.source);
        }
        if (!TextUtils.isEmpty(shareParams.url)) {
            params.put("url", shareParams.url);
        }

        if (!TextUtils.isEmpty(shareParams.title)) {
            params.put("title", shareParams.title);
        }
        if (!TextUtils.isEmpty(err_msg)) {
            params.put("err_msg", err_msg);
        }
        if (shareParams.sourceType != null && !TextUtils.isEmpty(shareParams.sourceType.name())) {
            params.put("shareType", shareParams.sourceType.name());
        }
        params.put("share_platform", platform.name());

        StatEvent statEvent = StatEvent.ofBasic("Page_quark_share", "function_share_fail",
                StrUtil.concat3(StrUtil.secondChar(StrUtil.stringOf("share")), "function", "share_fail"));
        StatAgent.onCustomEvent(19999, statEvent, params);
    }

    /**
     * Sends only while ShareHelper.isPrependedSwitchOn is true, with an empty parameter map.
     */
    public static void statHomeShareExpoPanel() {
        if (!ShareHelper.isPrependedSwitchOn()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        StatAgent.onExposure(homeShareExpoStat, params);
    }

    /**
     * Both flags are encoded as 1 or 0; the login flag is read from AccountManager at the moment
     * of the call.
     */
    public static void statCrossDeviceShow(boolean showBlue) {
        HashMap<String, String> params = new HashMap<>();
        params.put("blue", showBlue ? "1" : "0");
        params.put("login_status", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatEvent statEvent = StatEvent.ofWithArg("Page_quark_share",
                "share_cross_device_show",
                StrUtil.concat3(StrUtil.secondChar(StrUtil.stringOf("share")), "main_menu", "share"), "share");
        StatAgent.onExposure(statEvent, params);
    }

}
