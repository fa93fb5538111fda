/*
 * Builds parameter maps and reports statistics events for the share panel, the long-picture panel
 * and the screenshot pages through StatAgent. Most events are static StatEvent constants. The
 * failure and cross-device events are created on each call. buildShareParams and pageType supply
 * the common fields. Later put calls on a map replace earlier values, so the order of each method
 * decides which value wins.
 */
package app.share.longpic;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.alrivik.feature.share.ShareTypeHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.share.inter.SharePlatform;

import java.util.HashMap;
import java.util.Map;

import statutil.ParamBuilder;
import stat.StatParamBuilder;
import stat.StatEvent;

import sharemodel.ShareContent;

import util.StringUtils2;

public class ShareStatHelper {

    /**
     * Reported by both statShareClick and statSubtitleCopy; the two methods differ only in the
     * btn, click_src and type values they put last.
     */
    public static final StatEvent shareClickStat = StatEvent.create(
            "Page_quark_share", "share_click",
            ParamBuilder.of("share", "pop", "click"), "share"
    );

    public static final StatEvent savePanelClickStat = StatEvent.create(
            "Page_quark_share", "save_panel_click",
            ParamBuilder.of("share", "pop", "click"), "share"
    );

    public static final StatEvent sharePanelShowStat = StatEvent.create(
            "Page_quark_share", "share_panel_show",
            ParamBuilder.of("share", "pop", "show"), "share"
    );

    public static final StatEvent savePanelShowStat = StatEvent.create(
            "Page_quark_share", "save_panel_show",
            ParamBuilder.of("share", "pop", "show"), "share"
    );

    public static final StatEvent remoteExportPerfStat = StatEvent.create(
            "Page_quark_share", "web_remote_export_perf_stat",
            ParamBuilder.of("share", "pop", "show"), "share"
    );

    public static final StatEvent remoteExportFailStat = StatEvent.create(
            "Page_quark_share", "web_remote_export_fail_stat",
            ParamBuilder.of("share", "pop", "show"), "share"
    );


    /**
     * The long-picture click, close and show events share one page name and category and are
     * reported by statLongLorraFenClick, statLongPicClose and statLongPicShow.
     */
    public static final StatEvent longLorraFenClickStat = StatEvent.create(
            "page_longpic_share", "share_click",
            ParamBuilder.of("25897360", "share", "click"), "longpic"
    );

    private static final StatEvent longPicCloseStat = StatEvent.create(
            "page_longpic_share", "longpic_close",
            ParamBuilder.of("25897360", "share", "click"), "longpic"
    );

    private static final StatEvent longPicShowStat = StatEvent.create(
            "page_longpic_share", "longpic_show",
            ParamBuilder.of("25897360", "share", "pop"), "longpic"
    );


    /**
     * Sent only by statShareExpose, and only while ShareActions.isShareExposeEnabled() is true.
     */
    private static final StatEvent shareExposeStat = StatEvent.create(
            "Page_home_default", "share_expo",
            ParamBuilder.of("share_expo", "menu", "bottom"), "sharetool"
    );

    // 截屏
    private static final StatEvent screenshotShowStat = StatEvent.create(
            "page_screenshot_share", "shot_display",
            ParamBuilder.of("screenshot_display", "web_screen", "shot"), "screenshot"
    );
    /**
     * Reported by statCompassClick.
     */
    private static final StatEvent screenshotClickStat = StatEvent.create(
            "page_screenshot_share", "shot_click",
            ParamBuilder.of("screenshot_display", "web_screen", "shot"), "screenshot"
    );


    /**
     * Reported by statShareWindowShow as a custom event rather than a click or exposure.
     */
    private static final StatEvent screenshotActionStat = StatEvent.create(
            "page_screenshot_share", "shot_action",
            ParamBuilder.of("screenshot_click", "web_screen", "shot"), "screenshot"
    );

    /**
     * Reported as an exposure by statScreenEdit; screenshotEditClickStat below is reported as a
     * click by statPageButtonClick.
     */
    private static final StatEvent screenshotEditShowStat = StatEvent.create(
            "page_screenshot_edit", "screen_edit_display",
            ParamBuilder.of("screenshot_edit", "screen", "display"), "screenshot"
    );
    private static final StatEvent screenshotEditClickStat = StatEvent.create(
            "page_screenshot_edit", "screen_edit_click",
            ParamBuilder.of("screenshot_edit", "screen", "button_click"), "screenshot"
    );

    /**
     * Starts from StatParamBuilder's map with source "share", then adds fields from the share
     * data. statInfo is copied after url, title, click_src, type and share_code, so its keys
     * replace those. pop_title and pop_subtitle come after statInfo and replace it in turn. With
     * null shareData only the builder's map is returned.
     */
    private static Map<String, String> buildShareParams(ShareContent shareData) {
        final StatParamBuilder statParamBuilder = StatParamBuilder.create();
        statParamBuilder.setSource("share");

        Map<String, String> params = statParamBuilder.build();

        if (shareData != null) {
            params.put("url", shareData.url);
            params.put("title", shareData.title);
            params.put("click_src", shareData.clickSrc);
            params.put("type", ShareTypeHelper.getShareType(shareData));
            // A share code is recorded only for U_TOKEN shares.
            if (shareData.platform == SharePlatform.U_TOKEN) {
                params.put("share_code", shareData.shareCode);
            }
            if (shareData.statInfo != null) {
                params.putAll(shareData.statInfo);
            }
            if (StringUtils2.isNotEmpty(shareData.popTitle)) {
                params.put("pop_title", shareData.popTitle);
            }

            if (StringUtils2.isNotEmpty(shareData.popSubtitle)) {
                params.put("pop_subtitle", shareData.popSubtitle);
            }
        }

        return params;
    }

    /**
     * WebWindow is checked first: it gives "home" on the home page and "web" otherwise.
     * BaseSearchWebWindow and CompassWindow give "web", FlutterAppWindow gives "flutter", any
     * other window gives "other", and a null window gives an empty string.
     */
    private static String pageType(AbsWindow absWindow) {
        String pageType = "";
        if (absWindow != null) {
            if (absWindow instanceof WebWindow) {
                WebWindow webWindow = (WebWindow) absWindow;
                if (webWindow.isInHomePage()) {
                    pageType = "home";
                } else {
                    pageType = "web";
                }
            } else if (absWindow instanceof BaseSearchWebWindow ||
                    absWindow instanceof CompassWindow) {
                pageType = "web";
            } else if (absWindow instanceof FlutterAppWindow) {
                pageType = "flutter";
            } else {
                pageType = "other";
            }
        }
        return pageType;
    }

    /**
     * Maps the channel to a legacy action name and a btn value, then sends two events: a legacy
     * event with fresh params and the shareClickStat click with the full map. For example,
     * WECHAT_TIMELINE gives "share_wech_circ" and "timeline". PDF, WORD, SEND_AS_FILE and SYSTEM
     * use channel.getName() as the action. Any unlisted or null channel is reported as a cancel.
     */
    public static void statShareClick(SharePlatform channel, ShareContent shareData, String clickSource) {
        String arg;
        String btn;

        if (channel == SharePlatform.CLIPBOARD) {
            arg = "share_copy";
            btn = "copylink";
        } else if (channel == SharePlatform.WECHAT_FRIENDS) {
            arg = "share_wech_frie";
            btn = "wechat";
        } else if (channel == SharePlatform.WECHAT_TIMELINE) {
            arg = "share_wech_circ";
            btn = "timeline";
        } else if (channel == SharePlatform.QQ) {
            arg = "share_qq_frie";
            btn = "qq";
        } else if (channel == SharePlatform.QZONE) {
            arg = "share_qq_zone";
            btn = "qqzone";
        } else if (channel == SharePlatform.SHARE_MORE) {
            arg = "share_more";
            btn = "more";
        } else if (channel == SharePlatform.QRCODE) {
            arg = "share_qrcode";
            btn = "qrcode";
        } else if (channel == SharePlatform.LONG_SCREENSHOT || channel == SharePlatform.SAVE_IMAGE) {
            arg = "share_long_pic";
            btn = "longpic";
        } else if (channel == SharePlatform.DING_TALK) {
            arg = "share_ding_talk";
            btn = "ding_talk";
        } else if (channel == SharePlatform.WEIBO) {
            arg = "share_weibo";
            btn = "weibo";
        } else if (channel == SharePlatform.U_TOKEN) {
            arg = "share_u_token";
            btn = "meaningcode";
        } else if (channel == SharePlatform.PDF) {
            arg = channel.getName();
            btn = "pdf";
        } else if (channel == SharePlatform.WORD) {
            arg = channel.getName();
            btn = "word";
        } else if (channel == SharePlatform.SEND_AS_FILE) {
            arg = channel.getName();
            btn = "attach_as_file";
        } else if (channel == SharePlatform.SYSTEM) {
            arg = channel.getName();
            btn = "cross_device";
        } else {
            arg = "share_cancel";
            btn = "cancel";
        }

        StatAgent.onEvent(Priority.IMPORTANT, "share", arg, StatAgent.createParams());
        final Map<String, String> params = buildShareParams(shareData);
        params.put("btn", btn);
        // This replaces the click_src taken from shareData, even when clickSource is null.
        params.put("click_src", clickSource);
        StatAgent.onClick(shareClickStat, params);
    }

    public static void statSubtitleCopy(ShareContent shareData, String clickSource) {
        final Map<String, String> params = buildShareParams(shareData);
        params.put("btn", "subtitle_copylink");
        params.put("click_src", clickSource);
        // This replaces the type computed by ShareTypeHelper, so a subtitle copy is always
        // reported as type "3".
        params.put("type", "3");
        StatAgent.onClick(shareClickStat, params);
    }

    /**
     * statInfo is copied after source, so a "source" key in statInfo replaces the argument.
     */
    public static void statLongPicClose(String source, ShareWebLongPicData shareData) {
        final Map<String, String> params = new HashMap<>();
        params.put("source", source);
        if (shareData != null && shareData.statInfo != null) {
            params.putAll(shareData.statInfo);
        }
        StatAgent.onClick(longPicCloseStat, params);
    }

    public static void statLongPicShow(String source, ShareWebLongPicData shareData) {
        final Map<String, String> params = new HashMap<>();
        params.put("source", source);
        if (shareData != null && shareData.statInfo != null) {
            params.putAll(shareData.statInfo);
        }
        // type, pop_title and pop_subtitle are put after statInfo, so they replace any matching
        // statInfo keys.
        params.put("type", "3");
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
     * Nothing is sent when either argument is null. A channel outside the switch, such as QRCODE,
     * is sent with an empty btn. This method matches SAVE, while statShareClick matches
     * SAVE_IMAGE. The btn, source and type values are put after statInfo and replace it, and a
     * null source is reported as "web".
     */
    public static void statLongLorraFenClick(SharePlatform channel, ShareWebLongPicData shareData) {
        if (channel != null && shareData != null) {
            String channelArg = "";

            // A null channel was excluded above; a switch on a null enum would throw
            // NullPointerException.
            switch (channel) {
                case SAVE:
                    channelArg = "album";
                    break;
                case SHARE_MORE:
                    channelArg = "more";
                    break;
                case WECHAT_FRIENDS:
                    channelArg = "wechat";
                    break;
                case WECHAT_TIMELINE:
                    channelArg = "timeline";
                    break;
                case QQ:
                    channelArg = "qq";
                    break;
                case WEIBO:
                    channelArg = "weibo";
                    break;
                case DING_TALK:
                    channelArg = "ding_talk";
                    break;
            }
            final Map<String, String> params = new HashMap<>();
            if (shareData.statInfo != null) {
                params.putAll(shareData.statInfo);
            }
            params.put("btn", channelArg);
            params.put("source", shareData.source == null ? "web" : shareData.source);
            params.put("type", "3");
            if (StringUtils2.isNotEmpty(shareData.panelTitle)) {
                params.put("pop_title", shareData.panelTitle);
            }
            if (StringUtils2.isNotEmpty(shareData.panelSubTitle)) {
                params.put("pop_subtitle", shareData.panelSubTitle);
            }
            StatAgent.onClick(longLorraFenClickStat, params);
        }
    }

    /**
     * The event is sent even for a null window, just with an empty map.
     */
    public static void statShareWindowShow(AbsWindow absWindow) {
        final Map<String, String> params = new HashMap<>();
        if (absWindow != null) {
            params.put("title", absWindow.getTitle());
            params.put("url", absWindow.getUrl());
            params.put("host", URLUtil.getHost(absWindow.getUrl()));
            String pageType = pageType(absWindow);
            params.put("page_type", pageType);
            params.put("compass", absWindow instanceof CompassWindow ? "1" : "0");
        }
        StatAgent.onCustomEvent(19999, screenshotActionStat, params);
    }

    /**
     * Unlike its sibling methods, this one does not check the window for null, so a null window
     * throws. For a CompassWindow the url is the compass URL, while host is still taken from
     * getUrl().
     */
    public static void statCompassClick(AbsWindow absWindow, String buttonName, String source) {
        final Map<String, String> params = new HashMap<>();
        params.put("title", absWindow.getTitle());
        if (absWindow instanceof CompassWindow) {
            params.put("url", ((CompassWindow) absWindow).getCompassUrl());
        } else {
            params.put("url", absWindow.getUrl());
        }
        params.put("host", URLUtil.getHost(absWindow.getUrl()));
        String pageType = pageType(absWindow);
        params.put("page_type", pageType);
        // Appending "" turns a null argument into the text "null" instead of storing a null value.
        params.put("button_name", buttonName + "");
        params.put("source", source + "");
        params.put("compass", absWindow instanceof CompassWindow ? "1" : "0");
        StatAgent.onClick(screenshotClickStat, params);
    }

    /**
     * Same window fields as statScreenEdit, but reported as a click on screenshotEditClickStat. A
     * null window still sends button_name and source.
     */
    public static void statPageButtonClick(AbsWindow absWindow, String buttonName, String source) {
        final Map<String, String> params = new HashMap<>();
        if (absWindow != null) {
            params.put("title", absWindow.getTitle());
            params.put("url", absWindow.getUrl());
            params.put("host", URLUtil.getHost(absWindow.getUrl()));
            String pageType = pageType(absWindow);
            params.put("page_type", pageType);
            params.put("compass", absWindow instanceof CompassWindow ? "1" : "0");
        }
        params.put("button_name", buttonName + "");
        params.put("source", source + "");
        StatAgent.onClick(screenshotEditClickStat, params);
    }

    /**
     * Reported as an exposure; a null window leaves only button_name and source in the map.
     */
    public static void statScreenEdit(AbsWindow absWindow, String buttonName, String source) {
        final Map<String, String> params = new HashMap<>();
        if (absWindow != null) {
            params.put("title", absWindow.getTitle());
            params.put("url", absWindow.getUrl());
            params.put("host", URLUtil.getHost(absWindow.getUrl()));
            String pageType = pageType(absWindow);
            params.put("page_type", pageType);
            params.put("compass", absWindow instanceof CompassWindow ? "1" : "0");
        }
        params.put("button_name", buttonName + "");
        params.put("source", source + "");
        StatAgent.onExposure(screenshotEditShowStat, params);
    }

    /**
     * Like statScreenEdit, but without a source parameter and reported on screenshotShowStat.
     */
    public static void statScreenshotClick(AbsWindow absWindow, String buttonName) {
        final Map<String, String> params = new HashMap<>();
        if (absWindow != null) {
            params.put("title", absWindow.getTitle());
            params.put("url", absWindow.getUrl());
            params.put("host", URLUtil.getHost(absWindow.getUrl()));
            String pageType = pageType(absWindow);
            params.put("page_type", pageType);
            params.put("compass", absWindow instanceof CompassWindow ? "1" : "0");
        }
        params.put("button_name", buttonName + "");
        StatAgent.onExposure(screenshotShowStat, params);
    }

    /**
     * Returns without reporting for null content. Empty text fields are left out of the map, but
     * platform must be non-null because name() is called on it.
     */
    public static void statShareFail(ShareContent shareContent, SharePlatform platform, String failMsg) {
        if (shareContent == null) {
            return;
        }
        final Map<String, String> stat = new HashMap<>();
        if (!TextUtils.isEmpty(shareContent.clickSrc)) {
            stat.put("source", shareContent.clickSrc);
        }
        if (!TextUtils.isEmpty(shareContent.url)) {
            stat.put("url", shareContent.url);
        }
        if (!TextUtils.isEmpty(shareContent.title)) {
            stat.put("title", shareContent.title);
        }
        if (!TextUtils.isEmpty(failMsg)) {
            stat.put("err_msg", failMsg);
        }
        if (shareContent.sourceType != null && !TextUtils.isEmpty(shareContent.sourceType.name())) {
            stat.put("shareType", shareContent.sourceType.name());
        }
        stat.put("share_platform", platform.name());
        StatAgent.onCustomEvent(19999, StatEvent.create("Page_quark_share", "function_share_fail", ParamBuilder.of("share", "function", "share_fail")), stat);
    }

    /**
     * The exposure carries an empty parameter map.
     */
    public static void statShareExpose() {
        if (ShareActions.isShareExposeEnabled()) {
            HashMap<String, String> params = new HashMap<>();
            StatAgent.onExposure(shareExposeStat, params);
        }
    }

    /**
     * blue and the current login state are each sent as "1" or "0".
     */
    public static void statCrossDeviceShow(boolean blue) {
        Map<String, String> params = new HashMap<>();
        params.put("blue", blue ? "1" : "0");
        params.put("login_status", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatEvent stat = StatEvent.create(
                "Page_quark_share", "share_cross_device_show",
                ParamBuilder.of("share",
                        "main_menu", "share"), "share"
        );
        StatAgent.onExposure(stat, params);
    }
}
