/*
 * Tracks novel reader-mode state for the topmost web window and decides when to offer a
 * reader-mode prompt, toolbox icon or bubble. showNovelSniff stores the page-supplied JavaScript
 * expression under a key built from the window and host hash codes, and then has
 * showNovelSniffInWindow queue a NovelSniffPopup. canShowToolboxIcon and enterNovelReadModel read
 * that same map, so neither can succeed until a name has been stored for the current window and
 * host. Page checks run JavaScript in the top web window and cache the reader result in
 * novelReadModelOn, tied to currentUrl, plus an A/B label in abStatus. Daily prompt counts and
 * closed hosts are kept in a key-value store as strings prefixed with the current day, so values
 * from earlier days stop counting.
 */
package app.feature;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.novel.novelmode.cms.NovelReadModelConfigManager;
import com.alrivik.feature.webwindow.NovelReadStats;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.PopupBannerBase;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import banner.BannerManager;
import app.sniffer.cms.SniffToolboxConfig;
import messaging.MessageCenter;
import popup.PopupManager;
import popup.PopupPriority;
import popup.ToolboxPopup;
import toolboxsniff.ToolboxSniffChecker;
import fv2.KeyValueStore;
import toolboxicon.ToolboxIconData;

import java.util.Date;

/**
 * Process-wide singleton reached through getInstance; the constructor is private.
 */
public class NovelReadModeManager {
    /**
     * Most methods first pass this hook and a string index to InstrumentAPI.support, and when that
     * returns true they hand their arguments to surgeon$dispatch and skip their own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Maps the sum of window hash and host hash to the JavaScript expression that switches the
     * page into reader mode. showNovelSniff clears the whole map before a new entry is recorded,
     * so names from earlier pages do not survive a new sniff.
     */
    private final SparseArray<String> readModelMethodNames = new SparseArray<>();
    /**
     * Millisecond timestamp of the last page-finish check that actually ran; later checks within
     * one second of it are dropped.
     */
    private long lastCheckTime = 0L;
    /**
     * URL of the window last seen by queryNovelReadModelStatus; the cached reader flag only counts
     * while the top window still shows this exact URL.
     */
    private String currentUrl;
    /**
     * A/B label read from the page; while it stays empty, each accepted page-finish check fetches
     * it again.
     */
    private String abStatus = "";
    /**
     * Last reader-mode result, meaningful only for currentUrl; every path of
     * queryNovelReadModelStatus overwrites it.
     */
    private boolean novelReadModelOn;
    /**
     * Hash codes of windows whose sniff banner is on screen; NovelSniffPopup adds one after a
     * successful show and removes it on dismiss, and showNovelSniffInWindow skips windows listed
     * here.
     */
    private final SparseBooleanArray showingWindows = new SparseBooleanArray();
    /**
     * Set true by the toolbox popup only when its banner appears, and back to false when that
     * popup is dismissed.
     */
    private boolean toolboxShown = false;

    public boolean isToolboxShown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Boolean) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return toolboxShown;
    }

    public boolean isOnTestAStatus() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (Boolean) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        // Any label containing an upper-case A counts, so "A" and "testA" both give true; a null
        // or empty label gives false.
        boolean isTestA = abStatus != null && abStatus.contains("A");
        NovelReadModelLog.logInfo("isOnTestAStatus:" + isTestA);
        return isTestA;
    }

    /**
     * methodName is the JavaScript expression to run later to enter reader mode; showPopup and
     * showToolbox decide whether a prompt may appear at all.
     */
    public void showNovelSniff(final String url, final boolean showPopup, final boolean showToolbox, boolean showDirect, final String methodName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, url, Boolean.valueOf(showPopup), Boolean.valueOf(showToolbox), Boolean.valueOf(showDirect), methodName});
            return;
        }
        NovelReadModelLog.logInfo("showNovelSniffAndUpdateMethodName");
        // An empty method name or a non-network URL ends here with only a stats report, which
        // carries each of the two checks as a separate flag.
        if (TextUtils.isEmpty(methodName) || !URLUtil.isNetworkUrl(url)) {
            NovelReadModelStats.reportReadModelShow(url, TextUtils.isEmpty(methodName), URLUtil.isNetworkUrl(url), true, showPopup, showToolbox);
        } else {
            NovelReadModelLog.logInfo("showNovelSniffAndUpdateMethodName continue");
            // Clearing happens before the asynchronous lookup, so until the callback stores the
            // new entry, canShowToolboxIcon returns false for every window.
            readModelMethodNames.clear();
            // The top window is only known in the message-center callback, which hands everything
            // to showNovelSniffInWindow.
            MessageCenter.getInstance().post(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, (ValueCallback) new ValueCallback() {
                @Override
                public final void onReceiveValue(Object obj) {
                    NovelReadModeManager.showNovelSniffInWindow(NovelReadModeManager.this, url, showPopup, showToolbox, methodName, (AbsWindow) obj);
                }
            });
        }
    }

    /**
     * True only when a non-empty method name is stored for this window together with the URL's
     * host; a null window, empty URL or URL without a host gives false.
     */
    public boolean canShowToolboxIcon(AbsWindow currentWindow, String currentUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Boolean) surgeon.surgeon$dispatch("12", new Object[]{this, currentWindow, currentUrl});
        }
        if (currentWindow == null || TextUtils.isEmpty(currentUrl)) {
            NovelReadModelLog.logInfo("canShowToolboxIcon:url wrong");
            return false;
        }
        String host = URLUtil.getHost(currentUrl);
        if (TextUtils.isEmpty(host)) {
            NovelReadModelLog.logInfo("canShowToolboxIcon:host wrong");
            return false;
        }
        // The key is the int sum of both hash codes, which wraps on overflow; it has to be built
        // exactly as in showNovelSniffInWindow and enterNovelReadModelInWindow, or lookups miss.
        boolean canShow = !TextUtils.isEmpty(readModelMethodNames.get(currentWindow.hashCode() + host.hashCode(), ""));
        NovelReadModelLog.logInfo("canShowToolboxIcon result:" + canShow);
        return canShow;
    }

    /**
     * Queries the page asynchronously; only a true result makes showReadModelTip post the toolbox
     * icon and the bubble.
     */
    public void checkReadModelAndTip() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        NovelReadModelLog.logInfo("checkReadModelAndTip");
        isOnNovelReadModelStatus(new ValueCallback<Boolean>() {
            @Override
            public final void onReceiveValue(Boolean bool) {
                NovelReadModeManager.showReadModelTip(NovelReadModeManager.this, bool);
            }
        });
    }

    public void checkReadModelAndTipOnPageFinish(final String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, url});
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Calls under 1000 ms after the last accepted one return without moving lastCheckTime, so
        // page finishes at 0, 600 and 1100 ms run the check at 0 and 1100 only.
        if (currentTimeMillis - this.lastCheckTime < 1000) {
            NovelReadModelLog.logInfo("checkReadModelAndTipOnPageFinish:" + (currentTimeMillis - this.lastCheckTime));
            return;
        }
        this.lastCheckTime = currentTimeMillis;
        NovelReadModelLog.logInfo("checkReadModelAndTipOnPageFinish:real");
        checkReadModelAndTip();
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "21")) {
            surgeon1.surgeon$dispatch("21", new Object[]{this, url});
        } else if (TextUtils.isEmpty(this.abStatus)) {
            NovelReadModelLog.logInfo("isOnNovelReadModelStatus");
            // The script returns the style attribute of the named meta tag, or null when the tag
            // is missing, because querySelector then yields null and the attribute call throws
            // into the catch.
            MessageCenter.getInstance().post(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    new ReadModelAbCallback(this, url,
                    "javascript:function getQuarkABStyle() {\n  try {\n      return document.querySelector('meta[name=\"quark-ab-style\"]').getAttribute('style')\n  } catch (e) {\n      return null\n  }\n};getQuarkABStyle();"));
        }
    }

    /**
     * The top window is resolved asynchronously, and enterNovelReadModelInWindow then reports true
     * or false through valueCallback.
     */
    public void enterNovelReadModel(@NonNull final ValueCallback<Boolean> valueCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, valueCallback});
            return;
        }
        NovelReadModelLog.logInfo("enterNovelReadModel");
        MessageCenter.getInstance().post(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, (ValueCallback) new ValueCallback() {
            @Override
            public final void onReceiveValue(Object obj) {
                NovelReadModeManager.enterNovelReadModelInWindow(NovelReadModeManager.this, valueCallback, (AbsWindow) obj);
            }
        });
    }

    public void showToolboxPopup(final WebWindow webWindow) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, webWindow});
            return;
        }
        // Toolbox prompt with TTS priority; isDismissible and isPersistent both return false.
        final ToolboxPopup show = new ToolboxPopup() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public final boolean isDismissible() {
                return false;
            }

            @Override
            public final ToolboxSniffStyle getStyle() {
                return ToolboxSniffStyle.TOOLBOX;
            }

            @Override
            public final boolean isPersistent() {
                return false;
            }

            @Override
            public final void dismiss() {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "2")) {
                    surgeon1.surgeon$dispatch("2", new Object[]{this});
                } else {
                    // The flag is cleared before the banner is removed from this window, so
                    // isToolboxShown is false from here on.
                    setToolboxShown(NovelReadModeManager.this, false);
                    BannerManager.getInstance().removeBanner(webWindow);
                }
            }

            @Override
            public final boolean onShow() {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "1")) {
                    return (Boolean) surgeon1.surgeon$dispatch("1", new Object[]{this});
                }
                if (webWindow == null) {
                    return false;
                }
                boolean showIconBanner;
                // The default popover style shows an icon banner with the checker's bubble text
                // and duration; any other style shows a toolbar banner with a fixed title for 5000
                // ms.
                if (SniffToolboxConfig.getInstance().isDefaultPopoverStyle()) {
                    showIconBanner = BannerManager.getInstance().showIconBanner(webWindow, ToolboxSniffChecker.getInstance().getBubbleText(), "icon_smart_web_deacon.png", ToolboxSniffChecker.getInstance().getBubbleDuration(), false);
                } else {
                    ToolBarPopBanner.ToolBarPopBannerConfig toolBarPopBannerConfig = new ToolBarPopBanner.ToolBarPopBannerConfig();
                    toolBarPopBannerConfig.title = ResourceUtil.getString(R.string.text_web_read_clear_module);
                    showIconBanner = BannerManager.getInstance().showPopupBanner(webWindow, 5000L, false, toolBarPopBannerConfig, null);
                }
                NovelReadModelLog.logInfo("showWebTtsBubble");
                if (showIconBanner) {
                    setToolboxShown(NovelReadModeManager.this, true);
                    // Which of the two persisted counters is incremented depends on whether the
                    // window's switcher reports novel mode on; each is read, incremented and
                    // written back, starting from 0 when absent.
                    if (webWindow.getSwitcher().novelModeOn) {
                        KeyValueStore.putInt("142D499AE9F979DE", KeyValueStore.getInt("142D499AE9F979DE", 0) + 1);
                    } else {
                        KeyValueStore.putInt("FA19EAAC46E97573", KeyValueStore.getInt("FA19EAAC46E97573", 0) + 1);
                    }
                    // Stores the wall-clock time of this show in milliseconds.
                    KeyValueStore.putLong("2F108B1940788168", System.currentTimeMillis());
                    NovelReadStats.reportTtsShow(webWindow.getUrl(), webWindow.getTitle());
                }
                return true;
            }

            @Override
            public final int priority() {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "3")) {
                    return (Integer) surgeon1.surgeon$dispatch("3", new Object[]{this});
                }
                return PopupPriority.TTS;
            }
        };
        PopupManager.getInstance().clearPopups();
        PopupManager.getInstance().showPopup(webWindow, show);
    }

    /**
     * True when the top web window is not already in reader mode according to the cache and still
     * has a stored method name.
     */
    public boolean isReadModelIconNeeded() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Boolean) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        // One-element arrays let the anonymous callback hand values back; they are read right
        // after postSync returns, so if the callback has not run by then both stay false and the
        // method returns false.
        final boolean[] readModelOn = {false};
        final boolean[] iconAvailable = {false};
        MessageCenter.getInstance().postSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, (ValueCallback) new ValueCallback() {
            @Override
            public final void onReceiveValue(Object obj) {
                AbsWindow absWindow = (AbsWindow) obj;
                if (absWindow instanceof WebWindow) {
                    // The cached flag applies only while the window still shows the URL that was
                    // queried; any other URL counts as not in reader mode.
                    if (TextUtils.equals(absWindow.getUrl(), NovelReadModeManager.this.currentUrl)) {
                        readModelOn[0] = NovelReadModeManager.this.novelReadModelOn;
                    } else {
                        readModelOn[0] = false;
                    }
                    iconAvailable[0] = NovelReadModeManager.this.canShowToolboxIcon(absWindow, absWindow.getUrl());
                    return;
                }
                // A top window that is not a WebWindow leaves iconAvailable false, so the method
                // returns false.
                readModelOn[0] = false;
            }
        });
        // For example, reader mode on gives false whatever icon is available, while reader mode
        // off with a stored name gives true.
        return !readModelOn[0] && iconAvailable[0];
    }

    /**
     * The script returns 'reader' when the page has a pageType meta tag and the reader
     * customizetype meta tag, 'toucher' when it has the pageType tag and the custom app div
     * instead, and 'none' otherwise.
     */
    public void isOnNovelReadModelStatus(@NonNull final ValueCallback<Boolean> valueCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, valueCallback});
            return;
        }
        NovelReadModelLog.logInfo("isOnNovelReadModelStatus");
        MessageCenter.getInstance().post(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                new ReadModelStatusCallback(this, valueCallback,
                "javascript:function getVcTranscodePageMode(){if(document.querySelector('meta[name=\"pageType\"]')){if(document.querySelector('meta[ucmode][mode=\"reader\"][content=\"reader\"][id=\"uc_customizetype\"][name=\"customizetype\"]')){return'reader'}if(document.querySelector('div[id=\"uc_custom_app\"]')){return'toucher'}}return'none'};getVcTranscodePageMode();"));
    }

    /**
     * Uses no JavaScript: returns the cached flag when the top web window's URL equals currentUrl,
     * and false in every other case.
     */
    public boolean isOnNovelReadModelStatusCache() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Boolean) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        final boolean[] readModelOn = {false};
        MessageCenter.getInstance().postSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, (ValueCallback) new ValueCallback() {
            @Override
            public final void onReceiveValue(Object obj) {
                AbsWindow absWindow = (AbsWindow) obj;
                if (absWindow instanceof WebWindow) {
                    if (TextUtils.equals(absWindow.getUrl(), NovelReadModeManager.this.currentUrl)) {
                        readModelOn[0] = NovelReadModeManager.this.novelReadModelOn;
                    } else {
                        readModelOn[0] = false;
                    }
                } else {
                    readModelOn[0] = false;
                }
            }
        });
        NovelReadModelLog.logInfo("isOnNovelReadModelStatusCache:" + readModelOn[0]);
        return readModelOn[0];
    }

    public static NovelReadModeManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (NovelReadModeManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.getInstance();
    }

    /**
     * Holder class: the instance is created when the holder is first initialized, and the JVM's
     * class-initialization locking makes that happen once.
     */
    private static class InstanceHolder {
        private static final NovelReadModeManager instance = new NovelReadModeManager();

        static NovelReadModeManager getInstance() {
            return instance;
        }
    }

    /**
     * Looks up the method name stored for this web window and its host and runs it in the page;
     * the callback gets false when the window is not a WebWindow or no name is stored.
     */
    public static void enterNovelReadModelInWindow(NovelReadModeManager manager, ValueCallback valueCallback, AbsWindow absWindow) {
        String openReadModelMethodName;
        if (absWindow instanceof WebWindow) {
            String url = ((WebWindow) absWindow).getUrl();

            // Method name stored for this window and host
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "13")) {
                openReadModelMethodName = (String) surgeon.surgeon$dispatch("13", new Object[]{manager, absWindow, url});
            } else if (absWindow == null || TextUtils.isEmpty(url)) {
                NovelReadModelLog.logInfo("getOpenReadModelMethodName:" + ("url wrong"));
                openReadModelMethodName = "";
            } else {
                String host = URLUtil.getHost(url);
                if (TextUtils.isEmpty(host)) {
                    NovelReadModelLog.logInfo("getOpenReadModelMethodName:host wrong");
                    openReadModelMethodName = "";
                } else {
                    // Same window-plus-host key as canShowToolboxIcon, so only a name stored by
                    // showNovelSniffInWindow for this exact window and host is found.
                    openReadModelMethodName = manager.readModelMethodNames.get(absWindow.hashCode() + host.hashCode(), "");
                    NovelReadModelLog.logInfo("getOpenReadModelMethodName method name:" + (openReadModelMethodName != null ? openReadModelMethodName : ""));
                }
            }

            if (TextUtils.isEmpty(openReadModelMethodName)) {
                NovelReadModelLog.logInfo("enterNovelReadModel:false");
                valueCallback.onReceiveValue(Boolean.FALSE);
                return;
            }
            // A stored name such as openReader() becomes the script javascript:openReader(); and
            // its result goes to EnterReadModelCallback.
            String script = "javascript:" + openReadModelMethodName + ";";
            ((WebWindow) absWindow).evaluateJavascript(script, new EnterReadModelCallback(valueCallback));
        } else {
            NovelReadModelLog.logInfo("enterNovelReadModel:false");
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }

    /**
     * bool must be non-null, since unboxing null throws; false does nothing.
     */
    public static void showReadModelTip(NovelReadModeManager manager, Boolean bool) {
        if (bool.booleanValue()) {
            // The toolbox icon is posted first and the TTS bubble callback after it, each through
            // its own top-window message.
            MessageCenter.getInstance().post(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ToolboxIconData("toolbox_bottom_icon_novel.png"));
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon.surgeon$dispatch("5", new Object[]{manager});
            } else {
                MessageCenter.getInstance().post(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new TtsBubbleCallback(manager));
            }
            NovelReadModelLog.logInfo("checkReadModelAndTip:tip");
        }
    }

    /**
     * Every path sets novelReadModelOn and calls valueCallback exactly once with the same value.
     */
    public static void queryNovelReadModelStatus(NovelReadModeManager manager, ValueCallback valueCallback, String script, AbsWindow absWindow) {
        if (!(absWindow instanceof WebWindow)) {
            NovelReadModelLog.logInfo("isOnNovelReadModelStatus:notWebWindow");
            manager.novelReadModelOn = false;
            valueCallback.onReceiveValue(Boolean.FALSE);
            return;
        }
        // currentUrl is updated before the network check, so a non-network page also becomes
        // currentUrl, cached as not in reader mode.
        manager.currentUrl = absWindow.getUrl();
        if (!URLUtil.isNetworkUrl(absWindow.getUrl())) {
            manager.novelReadModelOn = false;
            valueCallback.onReceiveValue(Boolean.FALSE);
            NovelReadModelLog.logInfo("isOnNovelReadModelStatus:notNetworkUrl");
            return;
        }
        NovelReadModelLog.logInfo("isOnNovelReadModelStatus:evaluateJavascript");
        ((WebWindow) absWindow).evaluateJavascript(script, result -> {
            NovelReadModelLog.logInfo("isOnNovelReadModelStatus:evaluateJavascript:" + (result == null ? "" : result));
            if (!TextUtils.isEmpty(result) && result.contains("reader")) {
                manager.novelReadModelOn = true;
                valueCallback.onReceiveValue(Boolean.TRUE);
            } else {
                manager.novelReadModelOn = false;
                valueCallback.onReceiveValue(Boolean.FALSE);
            }
        });
    }

    public static void storeReadModelAbStatus(NovelReadModeManager manager, String status) {
        // Null and any text containing null or NULL, such as the JSON null the A/B script returns,
        // are ignored; any other value overwrites abStatus.
        if (status != null && !status.contains("null") && !status.contains("NULL")) {
            NovelReadModelLog.logInfo("fetchReadModelABStatus:evaluateJavascript:" + status);
            manager.abStatus = status;
        }
    }

    /**
     * Steps run in a fixed order: check the URL still matches, store the method name, stop if no
     * prompt was requested or one is already showing, then build the banner config and queue a
     * NovelSniffPopup.
     */
    public static void showNovelSniffInWindow(NovelReadModeManager manager, String url, boolean showPopup, boolean showToolbox, String methodName, AbsWindow absWindow) {
        PopupBannerBase popupBannerBase;
        if (!(absWindow instanceof WebWindow)) {
            return;
        }
        // If the top window's URL no longer equals url, the sniff is reported and dropped without
        // storing the method name.
        if (!TextUtils.equals(url, absWindow.getUrl())) {
            NovelReadModelStats.reportReadModelShow(url, true, true, false, showPopup, showToolbox);
            NovelReadModelLog.logInfo("showNovelSniffAndUpdateMethodName,url" + ("不匹配：" + url + "|" + absWindow.getUrl()));
            return;
        }
        // Store the method name for this window and host
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{manager, absWindow, url, methodName});
        } else {
            NovelReadModelLog.logInfo("changeOpenReadModelMethodName");
            if (absWindow == null || TextUtils.isEmpty(url)) {
                NovelReadModelLog.logInfo("changeOpenReadModelMethodName:url wrong");
            } else {
                String host = URLUtil.getHost(url);
                if (TextUtils.isEmpty(host)) {
                    NovelReadModelLog.logInfo("changeOpenReadModelMethodName:host wrong");
                } else {
                    // Uses the same int-sum key that canShowToolboxIcon and
                    // enterNovelReadModelInWindow read.
                    manager.readModelMethodNames.put(absWindow.hashCode() + host.hashCode(), methodName);
                }
            }
        }
        // The name is stored even when both flags are false, so the toolbox icon and
        // enterNovelReadModel still work without any prompt.
        if (!showPopup && !showToolbox) {
            NovelReadModelStats.reportReadModelShow(url, true, true, true, false, false);
            NovelReadModelLog.logInfo("showNovelSniffAndUpdateMethodName,不展示");
            return;
        }
        // The window's hash code stays in showingWindows until the banner's onDismiss removes it,
        // so a window keeps no second banner meanwhile.
        if (manager.showingWindows.get(absWindow.hashCode(), false)) {
            NovelReadModelLog.logInfo("showNovelSniffAndUpdateMethodName,isShowing");
            return;
        }
        // Both configs take title, subtitle and right text from the config manager; only the
        // default popover style also sets colours, hides the close button and is marked
        // cancelable.
        if (SniffToolboxConfig.getInstance().isDefaultPopoverStyle()) {
            WebPopupsBanner.WebPopupsBannerBuilder webPopupsBannerBuilder = new WebPopupsBanner.WebPopupsBannerBuilder();
            popupBannerBase = webPopupsBannerBuilder;
            webPopupsBannerBuilder.title = NovelReadModelConfigManager.getInstance().getTitle();
            webPopupsBannerBuilder.rightText = NovelReadModelConfigManager.getInstance().getIconText();
            webPopupsBannerBuilder.subtitle = NovelReadModelConfigManager.getInstance().getSubTitle();
            webPopupsBannerBuilder.rightBgColor = ResourceUtil.getColor("popups_view_title_ffffff", 1.0f);
            webPopupsBannerBuilder.backgroundColor = ResourceUtil.getColor("popups_view_bg_FF0D53FF", 1.0f);
            webPopupsBannerBuilder.closeVisible = false;
            popupBannerBase.cancelable = true;
        } else {
            ToolBarPopBanner.ToolBarPopBannerConfig toolBarPopBannerConfig = new ToolBarPopBanner.ToolBarPopBannerConfig();
            popupBannerBase = toolBarPopBannerConfig;
            toolBarPopBannerConfig.title = NovelReadModelConfigManager.getInstance().getTitle();
            toolBarPopBannerConfig.subtitle = NovelReadModelConfigManager.getInstance().getSubTitle();
            toolBarPopBannerConfig.rightText = NovelReadModelConfigManager.getInstance().getIconText();
        }
        // showToolbox becomes the popup's dismissible flag; the popup itself applies the daily
        // limit and the closed-host check.
        NovelSniffPopup novelSniffPopup = new NovelSniffPopup(manager, showPopup, url, absWindow, popupBannerBase, showToolbox);
        PopupManager.getInstance().showPopup(absWindow, novelSniffPopup);
        NovelReadModelStats.reportReadModelShow(url, true, true, true, showPopup, showToolbox);
    }

    static SparseBooleanArray getShowingWindows(NovelReadModeManager manager) {
        return manager.showingWindows;
    }

    static void setToolboxShown(NovelReadModeManager manager, boolean shown) {
        manager.toolboxShown = shown;
    }

    /**
     * Appends the URL's host to today's list, stored as "<day>_hostA;hostB"; non-network URLs and
     * URLs without a host change nothing.
     */
    static void recordReadModelUrl(NovelReadModeManager manager, String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{manager, url});
        } else if (URLUtil.isNetworkUrl(url)) {
            String host = URLUtil.getHost(url);
            if (!TextUtils.isEmpty(host)) {
                // getStoredUrlList clears a list left from another day, so the first host of a new
                // day starts a fresh list; a host already listed is appended again.
                String storedUrlList = manager.getStoredUrlList();
                if (TextUtils.isEmpty(storedUrlList)) {
                    KeyValueStore.putString("65522951D7A1864A", manager.getTodayKey() + "_" + host);
                    return;
                }
                KeyValueStore.putString("65522951D7A1864A", manager.getTodayKey() + "_" + storedUrlList + ";" + host);
            }
        }
    }

    /**
     * Stores "<day>_<n+1>"; because getDailyCount gives 0 for a value from another day, the first
     * call of a day stores 1.
     */
    static void incrementReadModelCount(NovelReadModeManager manager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{manager});
            return;
        }
        int dailyCount = manager.getDailyCount() + 1;
        KeyValueStore.putString("ABEE5B68FB3B7D76", manager.getTodayKey() + "_" + dailyCount);
    }

    static int getReadModelCount(NovelReadModeManager manager) {
        return manager.getDailyCount();
    }

    /**
     * True when the URL's host contains any host in today's list as a substring, so a stored
     * "site" matches the host "m.site"; an empty list or a non-network URL gives false.
     */
    static boolean isUrlInReadModelWhitelist(NovelReadModeManager manager, String url) {
        String[] hosts;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (Boolean) surgeon.surgeon$dispatch("17", new Object[]{manager, url});
        }
        if (URLUtil.isNetworkUrl(url)) {
            String host = URLUtil.getHost(url);
            if (!TextUtils.isEmpty(host)) {
                String storedUrlList = manager.getStoredUrlList();
                if (!TextUtils.isEmpty(storedUrlList) && (hosts = storedUrlList.split(";")) != null) {
                    for (String storedHost : hosts) {
                        if (!TextUtils.isEmpty(storedHost) && host.contains(storedHost)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Number of sniff banners shown today; any value not written today reads as 0.
     */
    private int getDailyCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Integer) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        String stored = KeyValueStore.getString("ABEE5B68FB3B7D76", "");
        String todayKey = getTodayKey();
        // The stored value is accepted if the key appears anywhere in it. The count is whatever
        // follows key length + 1 characters. For example, an 8-character key and "<key>_3" give 3.
        // A parse failure gives 0.
        if (!TextUtils.isEmpty(stored) && stored.contains(todayKey) && stored.length() > todayKey.length() + 1) {
            try {
                return Integer.parseInt(stored.substring(todayKey.length() + 1));
            } catch (Exception e) {
                e.getStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns today's host list without the day prefix; as a side effect it overwrites a stale,
     * empty or too-short value with an empty string.
     */
    private String getStoredUrlList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        String stored = KeyValueStore.getString("65522951D7A1864A", "");
        String todayKey = getTodayKey();
        if (TextUtils.isEmpty(stored) || !stored.contains(todayKey) || stored.length() <= todayKey.length() + 1) {
            KeyValueStore.putString("65522951D7A1864A", "");
            return "";
        }
        try {
            return stored.substring(todayKey.length() + 1);
        } catch (Exception e) {
            return "";
        }
    }

    private String getTodayKey() {
        String todayKey;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (String) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        try {
            // "yyyyMMdd" gives eight digits, down to the day, so values saved under it stop
            // matching once the day changes.
            todayKey = SystemUtil.getDateFormat("yyyyMMdd").format(new Date());
        } catch (Exception e) {
            // The fallback is whole days since the epoch, so 86,400,000 ms gives "1"; callers
            // slice by todayKey.length() + 1, so a key of a different length still lines up.
            todayKey = "" + ((System.currentTimeMillis() / 1000) / 60) / 60 / 24;
        }
        return todayKey;
    }

    private NovelReadModeManager() {
    }
}
