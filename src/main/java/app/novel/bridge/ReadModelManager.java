/*
 * Decides when to offer a reading mode for novel pages in the top web window, and drives the
 * popups around it. showNovelSniff records a JavaScript entry call supplied by the page under a
 * key built from the window hash plus the host, then queues a ReadModelSniffPopup;
 * enterNovelReadModel later runs that call. Reading-mode detection runs a script in the window and
 * caches the URL and result in currentUrl and onNovelReadMode, which the synchronous checks trust
 * only while the URL still matches. Persisted strings prefixed with the current hour key hold the
 * sniff count and the closed hosts, so both start over when that key changes.
 */
package app.novel.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.sniffer.cms.SniffToolboxConfig;
import com.bririlin.browser.R;
import com.alrivik.feature.novel.novelmode.cms.NovelReadModelConfigManager;
import com.alrivik.feature.webwindow.WebMenuStats;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.BasePopupBanner;
import com.alrivik.feature.webwindow.view.PopBannerBuilder;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import fv2.KeyValueStore;
import messaging.MessageBus;
import popbanner.PopBannerController;
import popupqueue.MessageHandler;
import popup.PopupManager;
import popup.PopupPriority;
import toolboxicon.ToolboxIconData;
import toolboxsniff.ToolboxSniffChecker;

import java.util.Date;

/**
 * Every window lookup here goes through MSG_GET_CURRENT_TOP_WEBWINDOW on MessageBus, and the state
 * below lives in memory except what is written to KeyValueStore.
 */
public class ReadModelManager {
    public static ReadModelManager getInstance() {
        return ReadModelManager.SingletonHolder.get();
    }

    /**
     * The holder class defers building the instance until getInstance first runs, and class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final ReadModelManager INSTANCE = new ReadModelManager();

        static ReadModelManager get() {
            return INSTANCE;
        }
    }

    private ReadModelManager() {}

    /**
     * 展示小说阅读模式嗅探提示，进入阅读模式的方法名根据webWindow的hashcode+host存储
     */
    public void showNovelSniff(String url, boolean isCanSniffMethodName, boolean isOnNovelReadMode, boolean isCanRead, String openReadModelMethodName) {
        NovelReadModelLog.log("showNovelSniffAndUpdateMethodName");
        // Without an entry method or a network URL there is nothing to offer, so only the reason
        // flags are reported and no window lookup is made.
        if (TextUtils.isEmpty(openReadModelMethodName) || !URLUtil.isNetworkUrl(url)) {
            NovelReadRalroRio.reportReadModelShow(url, TextUtils.isEmpty(openReadModelMethodName), URLUtil.isNetworkUrl(url), true, isCanSniffMethodName, isOnNovelReadMode);
            return;
        }
        // 先清理下
        NovelReadModelLog.log("showNovelSniffAndUpdateMethodName continue");
        // Drops the method names recorded for every window and host, not just this page's; the
        // callback below then records the current one.
        readModelMethodNames.clear();
        // 判断window
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow window) {
                // 得到后开始sniff展示
                if (!(window instanceof WebWindow)) {
                    return;
                }
                // The page may have navigated before the top window arrived; on a mismatch the
                // request is stale, so nothing is recorded or shown.
                if (!TextUtils.equals(url, window.getUrl())) {
                    NovelReadRalroRio.reportReadModelShow(url, true, true, false, isCanSniffMethodName, isOnNovelReadMode);
                    NovelReadModelLog.log("showNovelSniffAndUpdateMethodName,url不匹配：" + url + "|" + window.getUrl());
                    return;
                }
                // Recorded before the show checks, so enterNovelReadModel and canShowToolboxIcon
                // find the method even when no banner appears.
                changeOpenReadModelMethodName(window, url, openReadModelMethodName);

                // A popup is queued only when at least one flag holds; with both false the call is
                // reported as not shown.
                if (!isCanSniffMethodName && !isOnNovelReadMode) {
                    // 都不展示，区分原因
                    NovelReadRalroRio.reportReadModelShow(url, true, true, true, false, false);
                    NovelReadModelLog.log("showNovelSniffAndUpdateMethodName,不展示");
                    return;
                }
                // ReadModelSniffPopup sets this window's flag after a banner appears and clears it
                // on dismiss, so a repeat call while a banner is up does nothing.
                if (showingWindows.get(window.hashCode(), false)) {
                    NovelReadModelLog.log("showNovelSniffAndUpdateMethodName,isShowing");
                    return;
                }

                PopBannerBuilder banner;
                // Both styles take title, subtitle and action text from
                // NovelReadModelConfigManager; the default style builds a dark WebPopupsBanner,
                // the other style builds a toolbar banner.
                if (SniffToolboxConfig.getInstance().isDefaultPopoverStyle()) {
                    WebPopupsBanner.BannerBuilder builder = new WebPopupsBanner.BannerBuilder();
                    builder.title = NovelReadModelConfigManager.getInstance().getTitle();
                    builder.primaryText = NovelReadModelConfigManager.getInstance().getIconText();
                    builder.subtitle = NovelReadModelConfigManager.getInstance().getSubTitle();
                    builder.primaryBgColorDark = ResourceUtil.getColor("popups_view_title_ffffff", 1.0f);
                    builder.primaryTextColorDark = ResourceUtil.getColor("popups_view_bg_FF0D53FF", 1.0f);
                    builder.showCheckBox = false;
                    builder.dark = true;
                    banner = builder;
                } else {
                    final ToolBarPopBanner.ToolBarPopBannerConfig bannerParams = new ToolBarPopBanner.ToolBarPopBannerConfig();
                    bannerParams.title = NovelReadModelConfigManager.getInstance().getTitle();
                    bannerParams.subtitle = NovelReadModelConfigManager.getInstance().getSubTitle();
                    bannerParams.rightText = NovelReadModelConfigManager.getInstance().getIconText();
                    // The toolbar banner's config is a PopupBannerBase; the popup takes a
                    // PopBannerBuilder, so one that makes the same banner is handed on.
                    banner = new PopBannerBuilder() {
                        @Override
                        public BasePopupBanner createBanner(Context context) {
                            return bannerParams.createBanner(context);
                        }
                    };
                }

                // Limits are checked by the popup when its turn comes, so the report below is sent
                // when the popup is queued, not when the banner is seen.
                MessageHandler handler = new ReadModelSniffPopup(ReadModelManager.this, isCanSniffMethodName, url, window, banner, isOnNovelReadMode);
                PopupManager.getInstance().enqueue(window, handler);
                NovelReadRalroRio.reportReadModelShow(url, true, true, true, isCanSniffMethodName, isOnNovelReadMode);
            }
        });
    }

    /**
     * Keys are the int sum window.hashCode() + host.hashCode(), e.g. window hash 10 and host hash
     * 5 give key 15; values are the page's entry expression without the javascript: prefix.
     */
    private final SparseArray<String> readModelMethodNames = new SparseArray<>();

    /**
     * 记录可以sniff小说的方法名
     */
    private void changeOpenReadModelMethodName(AbsWindow window, String url, String openReadModelMethodName) {
        NovelReadModelLog.log("changeOpenReadModelMethodName");
        if (window == null || TextUtils.isEmpty(url)) {
            NovelReadModelLog.log("changeOpenReadModelMethodName:url wrong");
            return;
        }
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            NovelReadModelLog.log("changeOpenReadModelMethodName:host wrong");
            return;
        }
        // Readers must build the key the same way from the window and the URL host; another window
        // or host gives a different key.
        readModelMethodNames.put(window.hashCode() + host.hashCode(), openReadModelMethodName);
    }

    /**
     * 获取改window下url可以进入小说阅读模式的方法名，没有返回为空字符串
     */
    private String getOpenReadModelMethodName(AbsWindow window, String url) {
        // Every failure returns the empty string, so callers test the result with
        // TextUtils.isEmpty.
        String methodName = "";
        if (window == null || TextUtils.isEmpty(url)) {
            NovelReadModelLog.log("getOpenReadModelMethodName:url wrong");
            return methodName;
        }
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            NovelReadModelLog.log("getOpenReadModelMethodName:host wrong");
            return methodName;
        }
        methodName = readModelMethodNames.get(window.hashCode() + host.hashCode(), "");
        NovelReadModelLog.log("getOpenReadModelMethodName method name:" + (methodName != null ? methodName : ""));
        return methodName;
    }

    /**
     * 展示阅读模式提示
     */
    public void checkReadModelAndTip() {
        NovelReadModelLog.log("checkReadModelAndTip");
        // Detection runs as a script in the page; only a positive answer sends the toolbox icon
        // data and requests the tip.
        isOnNovelReadModelStatus(bool -> {
            if (bool) {
                // 在阅读类型相关页中
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ToolboxIconData("toolbox_bottom_icon_novel.png"));
                showReadModelTip();
                NovelReadModelLog.log("checkReadModelAndTip:tip");
            }
        });
    }

    /**
     * Time in milliseconds of the last accepted page-finish check; starting at zero lets the first
     * call through.
     */
    private long lastCheckTime = 0;

    public void checkReadModelAndTipOnPageFinish(String url) {
        // 1s内只执行一遍
        long now = System.currentTimeMillis();
        // E.g. lastCheckTime 10000 and now 10600 give 600, under 1000, so the call is skipped and
        // lastCheckTime stays 10000; a call at 11000 runs.
        if (now - lastCheckTime < 1000) {
            NovelReadModelLog.log("checkReadModelAndTipOnPageFinish:" + (now - lastCheckTime));
            return;
        }
        lastCheckTime = now;
        NovelReadModelLog.log("checkReadModelAndTipOnPageFinish:real");
        checkReadModelAndTip();
        // Only fetches while no AB style has been stored yet.
        fetchReadModelABStatus(url);
    }

    /**
     * 页面返回的ab状态
     */
    private String abStatus = "";

    private void fetchReadModelABStatus(String url) {
        // Once a non-empty style is stored it is not fetched again, so one page's value is kept
        // for later pages.
        if (!TextUtils.isEmpty(abStatus)) {
            return;
        }
        NovelReadModelLog.log("isOnNovelReadModelStatus");
        // The script returns the style attribute of a specific meta tag, or null when the tag is
        // missing and the selector call throws.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ABStyleCallback(this, url, "javascript:function getQuarkABStyle() {\n" +
                "  try {\n" +
                "      return document.querySelector('meta[name=\"quark-ab-style\"]').getAttribute('style')\n" +
                "  } catch (e) {\n" +
                "      return null\n" +
                "  }\n" +
                "};getQuarkABStyle();"));
    }

    /**
     * 保存页面js返回的ab状态，忽略空结果
     */
    public static void onABStyleResult(ReadModelManager manager, String status) {
        // A missing tag can arrive as the text null rather than a Java null, so any result
        // containing null or NULL is ignored and abStatus keeps its old value.
        if (status != null && !status.contains("null") && !status.contains("NULL")) {
            NovelReadModelLog.log("fetchReadModelABStatus:evaluateJavascript:" + status);
            manager.abStatus = status;
        }
    }

    /**
     * ab测试是否命中方案A
     */
    public boolean isOnTestA() {
        // Any A anywhere in the stored style counts, e.g. "A" or "xA" gives true; an empty,
        // unfetched status gives false.
        boolean ret = abStatus != null && abStatus.contains("A");
        NovelReadModelLog.log("isOnTestAStatus:" + ret);
        return ret;
    }

    private void showReadModelTip() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new TtsBubbleCallback(this));
    }

    /**
     * 进入小说阅读模式，结果通过callback返回
     */
    public void enterNovelReadModel(@NonNull ValueCallback<Boolean> callback) {
        NovelReadModelLog.log("enterNovelReadModel");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow window) {
                if (window instanceof WebWindow) {
                    // Looks up by the window's current URL, so the method must have been recorded
                    // by showNovelSniff for this same window and host.
                    String method = getOpenReadModelMethodName(window, window.getUrl());
                    if (TextUtils.isEmpty(method)) {
                        NovelReadModelLog.log("enterNovelReadModel:false");
                        // Both failure paths answer false, so the caller always gets a reply when
                        // no script is run.
                        callback.onReceiveValue(false);
                        return;
                    }
                    // The stored expression becomes a URL-style script, e.g. open() becomes
                    // javascript:open();.
                    method = "javascript:" + method + ";";
                    ((WebWindow) window).evaluateJavascript(method, new ReadModelEnterCallback(callback));
                } else {
                    NovelReadModelLog.log("enterNovelReadModel:false");
                    callback.onReceiveValue(false);
                }
            }
        });
    }

    /**
     * currentUrl and onNovelReadMode are written together by onTranscodeModeResult and read by the
     * cache checks, which trust the flag only while the top window still shows currentUrl.
     */
    private String currentUrl;
    private boolean onNovelReadMode;

    public void isOnNovelReadModelStatus(@NonNull ValueCallback<Boolean> callback) {
        NovelReadModelLog.log("isOnNovelReadModelStatus");
        // The script answers reader when the page has the pageType meta and the reader customize
        // meta, toucher when it has the pageType meta and the custom app div, and none otherwise.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new TranscodeModeCallback(this, callback, "javascript:function getVcTranscodePageMode(){" +
                "if(document.querySelector('meta[name=\"pageType\"]')){" +
                "if(document.querySelector('meta[ucmode][mode=\"reader\"][content=\"reader\"][id=\"uc_customizetype\"][name=\"customizetype\"]')){return'reader'}" +
                "if(document.querySelector('div[id=\"uc_custom_app\"]')){return'toucher'}}" +
                "return'none'};getVcTranscodePageMode();"));
    }

    /**
     * 在当前window中执行js判断是否处于阅读模式，并缓存url和结果
     */
    public static void onTranscodeModeResult(ReadModelManager manager, ValueCallback<Boolean> callback, String script, AbsWindow window) {
        if (window instanceof WebWindow) {
            // The URL is cached before the answer is known, also for non-network pages, whose flag
            // is set to false at once.
            manager.currentUrl = window.getUrl();
            if (!URLUtil.isNetworkUrl(window.getUrl())) {
                manager.onNovelReadMode = false;
                callback.onReceiveValue(false);
                NovelReadModelLog.log("isOnNovelReadModelStatus:notNetworkUrl");
            } else {
                NovelReadModelLog.log("isOnNovelReadModelStatus:evaluateJavascript");
                ((WebWindow) window).evaluateJavascript(script, result -> {
                    NovelReadModelLog.log("isOnNovelReadModelStatus:evaluateJavascript:" + (result == null ? "" : result));
                    // A substring test, so a quoted answer such as "reader" still counts, while
                    // toucher and none give false.
                    if (!TextUtils.isEmpty(result) && result.contains("reader")) {
                        manager.onNovelReadMode = true;
                        callback.onReceiveValue(true);
                    } else {
                        manager.onNovelReadMode = false;
                        callback.onReceiveValue(false);
                    }
                });
            }
        } else {
            // A window that is not a WebWindow leaves currentUrl as it was but still resets the
            // flag.
            NovelReadModelLog.log("isOnNovelReadModelStatus:notWebWindow");
            manager.onNovelReadMode = false;
            callback.onReceiveValue(false);
        }
    }

    public boolean isOnNovelReadModelStatusCache() {
        // A one-element array lets the anonymous callback set the value returned; it is read after
        // sendMessageSync returns and stays false if the callback did not run.
        boolean[] result = new boolean[]{false};
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow window) {
                if (window instanceof WebWindow) {

                    // E.g. currentUrl a/1 cached with the flag true, while the window now shows
                    // a/2, gives false.
                    if (TextUtils.equals(window.getUrl(), currentUrl)) {
                        result[0] = onNovelReadMode;
                    } else {
                        result[0] = false;
                    }
                } else {
                    result[0] = false;
                }
            }
        });
        NovelReadModelLog.log("isOnNovelReadModelStatusCache:" + result[0]);
        return result[0];
    }

    /**
     * 当前window和url下是否记录了进入阅读模式的方法名
     */
    public boolean canShowToolboxIcon(AbsWindow window, String url) {
        // Uses the same key as changeOpenReadModelMethodName; true only when a non-empty method
        // name is recorded for this window and host.
        if (window == null || TextUtils.isEmpty(url)) {
            NovelReadModelLog.log("canShowToolboxIcon:url wrong");
            return false;
        }
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            NovelReadModelLog.log("canShowToolboxIcon:host wrong");
            return false;
        }
        String name = readModelMethodNames.get(window.hashCode() + host.hashCode(), "");
        boolean result = !TextUtils.isEmpty(name);
        NovelReadModelLog.log("canShowToolboxIcon result:" + result);
        return result;
    }

    /**
     * The bubble is offered when the page has a recorded entry method but is not already known to
     * be in reading mode.
     */
    public boolean canShowReadModelBubble() {
        boolean[] result = new boolean[]{false};
        boolean[] onRead = new boolean[]{false};
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow window) {
                if (window instanceof WebWindow) {
                    if (TextUtils.equals(window.getUrl(), currentUrl)) {
                        onRead[0] = onNovelReadMode;
                    } else {
                        onRead[0] = false;
                    }
                    result[0] = canShowToolboxIcon(window, window.getUrl());
                } else {
                    onRead[0] = false;
                }
            }
        });
        // E.g. a recorded method with a cached flag of false gives true, a flag of true gives
        // false, and a non-WebWindow leaves result false.
        return !onRead[0] && result[0];
    }

    /**
     * 使用MessageHandler方式
     */
    public void showReadModelBubble(WebWindow webWindow) {
        // onShow returns true even when no bubble appeared; bubbleShown, the counters and the
        // timestamp change only when the controller reports success.
        MessageHandler handler = new MessageHandler() {
            @Override
            public boolean onShow() {
                if (webWindow == null) return false;
                boolean result;
                // Default style shows an icon bubble with text and duration from
                // ToolboxSniffChecker; otherwise a toolbar banner with a fixed title and 5000 as
                // its duration argument.
                if (SniffToolboxConfig.getInstance().isDefaultPopoverStyle()) {
                    String text = ToolboxSniffChecker.getInstance().getBubbleText();
                    long duration = ToolboxSniffChecker.getInstance().getBubbleDuration();
                    result = PopBannerController.getInstance().showIconBubble(webWindow, text, "icon_smart_web_deacon.png", duration, false);
                } else {
                    ToolBarPopBanner.ToolBarPopBannerConfig bannerParams = new ToolBarPopBanner.ToolBarPopBannerConfig();
                    bannerParams.title = ResourceUtil.getString(R.string.text_web_read_clear_module);
                    result = PopBannerController.getInstance().showPopBanner(webWindow, 5000, false, bannerParams, null);
                }
                NovelReadModelLog.log("showWebTtsBubble");
                if (result) {
                    bubbleShown = true;
                    // 增加次数和上次时间戳
                    if (webWindow.getSwitcher().enabled) {
                        KeyValueStore.putInt("142D499AE9F979DE", KeyValueStore.getInt("142D499AE9F979DE", 0) + 1);
                    } else {
                        KeyValueStore.putInt("FA19EAAC46E97573", KeyValueStore.getInt("FA19EAAC46E97573", 0) + 1);
                    }
                    KeyValueStore.putLong("2F108B1940788168", System.currentTimeMillis());
                    WebMenuStats.statReadBubbleShow(webWindow.getUrl(), webWindow.getTitle());
                }
                return true;
            }

            @Override
            public void dismiss() {
                // Resetting the flag here keeps isBubbleShown true only while a bubble remains on
                // screen.
                bubbleShown = false;
                PopBannerController.getInstance().dismissBubble(webWindow);
            }

            @Override
            public ToolboxSniffStyle getSniffStyle() {
                return ToolboxSniffStyle.TOOLBOX;
            }

            @Override
            public boolean isReadModeActive() {
                return false;
            }

            // Unlike ReadModelSniffPopup, this handler is not exclusive.
            @Override
            public boolean isExclusive() {
                return false;
            }

            @Override
            public int priority() {
                return PopupPriority.READ_MODEL_BUBBLE;
            }
        };
        PopupManager.getInstance().reset();
        PopupManager.getInstance().enqueue(webWindow, handler);
    }

    private boolean bubbleShown = false;

    public boolean isBubbleShown() {
        return bubbleShown;
    }

    /**
     * Keyed by window.hashCode(); written and cleared only through getShowingWindows by
     * ReadModelSniffPopup.
     */
    private final SparseBooleanArray showingWindows = new SparseBooleanArray();

    /**
     * These static helpers take the manager so ReadModelSniffPopup can reach its private state and
     * methods.
     */
    static SparseBooleanArray getShowingWindows(ReadModelManager manager) {
        return manager.showingWindows;
    }

    static int getSniffCount(ReadModelManager manager) {
        return manager.getSniffCountToday();
    }

    /**
     * Stored as hourKey_count, e.g. with key K the value K_3 passes the length test, 3 > 2, and
     * the text from index 2 parses to 3.
     */
    private int getSniffCountToday() {
        String count = KeyValueStore.getString("ABEE5B68FB3B7D76", "");
        String timeHour = getCurrentHourKey();
        String dueToHourCount = timeHour;
        // A value written under another hour key lacks the current key and gives 0, so the count
        // starts over for each hour key.
        if (!TextUtils.isEmpty(count) && count.contains(timeHour) && count.length() > dueToHourCount.length() + 1) {
            try {
                String dueToHourCountNum = count.substring(dueToHourCount.length() + 1);
                return Integer.parseInt(dueToHourCountNum);
            } catch (Exception e) {
                e.getStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    static void incrementSniffCount(ReadModelManager manager) {
        int count = manager.getSniffCountToday();
        count += 1;
        String timeHour = manager.getCurrentHourKey();
        // Always written under the current hour key, so a count left from an earlier hour becomes
        // K_1.
        KeyValueStore.putString("ABEE5B68FB3B7D76", timeHour + "_" + count);
    }

    /**
     * Stored as hourKey_host1;host2; the hosts part is returned without the prefix.
     */
    private String getRecordedHosts() {
        String hists = KeyValueStore.getString("65522951D7A1864A", "");
        String timeHour = getCurrentHourKey();
        String dueToHourHosts = timeHour;
        if (!TextUtils.isEmpty(hists) && hists.contains(timeHour) && hists.length() > dueToHourHosts.length() + 1) {
            try {
                return hists.substring(dueToHourHosts.length() + 1);
            } catch (Exception e) {
                return "";
            }
        } else {
            // An empty, short or other-hour value is wiped, so recordReadModelUrl then starts a
            // new list.
            KeyValueStore.putString("65522951D7A1864A", "");
            return "";
        }
    }

    static boolean isUrlInRecordedHosts(ReadModelManager manager, String url) {
        if (URLUtil.isNetworkUrl(url)) {
            String host = URLUtil.getHost(url);
            if (!TextUtils.isEmpty(host)) {
                String hosts = manager.getRecordedHosts();
                if (!TextUtils.isEmpty(hosts)) {
                    String[] hostArr = hosts.split(";");
                    if (hostArr != null) {
                        for (String trueHost : hostArr) {
                            // A substring test on the host, so a recorded example.com also matches
                            // m.example.com; empty entries from stray separators are skipped.
                            if (!TextUtils.isEmpty(trueHost) && host.contains(trueHost)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    static void recordReadModelUrl(ReadModelManager manager, String url) {
        if (URLUtil.isNetworkUrl(url)) {
            String host = URLUtil.getHost(url);
            if (!TextUtils.isEmpty(host)) {
                String hosts = manager.getRecordedHosts();
                if (TextUtils.isEmpty(hosts)) {
                    KeyValueStore.putString("65522951D7A1864A", manager.getCurrentHourKey() + "_" + host);
                } else {
                    // New hosts are appended after a semicolon and the prefix is rewritten with
                    // the current hour key.
                    KeyValueStore.putString("65522951D7A1864A", manager.getCurrentHourKey() + "_" + hosts + ";" + host);
                }
            }
        }
    }

    /**
     * Key is the current time formatted as yyyyMMddHH; on failure it falls back to whole days
     * since the epoch, e.g. 172800000 ms gives 2.
     */
    private String getCurrentHourKey() {
        String timeHour = "";
        try {
            timeHour = SystemUtil.getDateFormat("yyyyMMddHH").format(new Date());
        } catch (Exception e) {
            long time = System.currentTimeMillis();
            timeHour = "" + time / 1000 / 60 / 60 / 24;
        }
        return timeHour;
    }
}
