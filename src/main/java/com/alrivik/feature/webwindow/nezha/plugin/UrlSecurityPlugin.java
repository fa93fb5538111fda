/*
 * Listens to page-load and progress events of its web container, scans the page's origin URL on
 * the work thread, and turns the verdict into UI on the current top WebWindow. That UI is a
 * weak-risk toast, a warning dialog, a block page, a redirect or a scam-site warning, followed by
 * an address-bar icon update. Each UI step first asks the message bus for the top window and runs
 * in the returned callback. The plugin keeps one toast and one warning dialog reference, which the
 * static accessors let helper callbacks in this package read and replace.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.alrivik.feature.urlsecurity.UrlScanCallback;
import com.alrivik.feature.urlsecurity.UrlScanManager;
import com.alrivik.feature.urlsecurity.UrlSecurityDialog;
import com.alrivik.feature.urlsecurity.UrlSecurityLog;
import com.alrivik.feature.urlsecurity.UrlSecurityStat;
import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.smartprotect.SmartProtectManager;
import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetectManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import banner.ScamBannerController;
import cms.CmsConfig;
import container.WebContainer;
import message.MessageBus;
import popup.PopupManager;
import eventregistry.ListenerRegistry;
import scam.ScamSiteConfig;
import fv2.KeyValueStore;
import webevent.PageLoadEvents;
import webevent.ProgressEvents;

import java.util.HashMap;

public class UrlSecurityPlugin extends AbstractWebPlugin {
    /**
     * 风险弱提示
     */
    private UrlSecurityToast weakRiskToast;
    /**
     * 风险强提示
     */
    private UrlSecurityDialog warningDialog;
    /**
     * 窗口脱离监听
     */
    private final UrlSecurityAttachListener attachListener = new UrlSecurityAttachListener();

    /**
     * page页面监听
     */
    private final PageLoadEvents.PageLoadListener pageListener = new PageLoadEvents.PageLoadListener() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // The scan targets the manager's origin URL, not the url argument; the origin is read
            // once and captured, so the callback scans that value even if the manager's origin
            // changes before the top window arrives.
            UrlSecurityLog.log("onPageStarted url = " + url + ", originUrl = " + UrlScanManager.getInstance().getOriginUrl());
            String originUrl = UrlScanManager.getInstance().getOriginUrl();
            if (URLUtil.isScannableUrl(originUrl)) {
                UrlSecurityLog.log("onFirstLayoutFinished: scanUrl url = " + originUrl);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, (ValueCallback<AbsWindow>) webWindow -> scanCurrentPage(UrlSecurityPlugin.this, originUrl, webWindow));
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            UrlSecurityLog.log("onPageFinished");
            onPageFinishedScan(UrlSecurityPlugin.this, webView);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Defaults to false, so unless remote config turns it on a load error changes nothing
            // here. When on, the top window is handed to BackupStatHelper, and the warning dialog
            // is dismissed and dropped so the next result builds a new one.
            final boolean cms_enable_close_tips_when_page_error = CmsConfig.getBoolean("cms_enable_close_tips_when_page_error", false);
            if (!cms_enable_close_tips_when_page_error) {
                return;
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new BackupStatHelper(UrlSecurityPlugin.this));
            if (warningDialog != null) {
                warningDialog.dismiss();
                warningDialog = null;
            }
        }
    };

    /**
     * page进展监听
     */
    private final ProgressEvents.ProgressListener loadListener = new ProgressEvents.ProgressListener() {
        @Override
        public void onPageProgress(WebView webView, String url) {
            // Sent on every progress report, so each report may start a rescan through
            // TopWindowScanCallback; the web view is passed so a destroyed view cancels that work.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new TopWindowScanCallback(UrlSecurityPlugin.this, webView));
        }
    };

    @Override
    protected void onLoad() {
        // Both listeners are keyed by this plugin's container, and onUnload removes the same
        // listener objects with the same container, which is why they are final fields.
        ListenerRegistry.get(PageLoadEvents.class).register(getWebContainer(), pageListener);
        ListenerRegistry.get(ProgressEvents.class).register(getWebContainer(), loadListener);
    }

    @Override
    protected void onUnload() {
        ListenerRegistry.get(PageLoadEvents.class).unregister(getWebContainer(), pageListener);
        ListenerRegistry.get(ProgressEvents.class).unregister(getWebContainer(), loadListener);
    }

    @Override
    public void onSettingChanged(String s) {
    }

    @Override
    protected String[] getObserveKeys() {
        // No setting keys are observed, which matches the empty onSettingChanged.
        return new String[0];
    }

    /**
     * applyScanResult and applyRescanResult both go through scheduleScanResult, so a null result
     * is ignored and open dialogs are closed before the new result is shown.
     */
    public static void applyScanResult(UrlSecurityPlugin plugin, String url, UrlScanInfo scanInfo, boolean isAgain) {
        plugin.scheduleScanResult(url, scanInfo, isAgain);
    }

    public static void applyRescanResult(UrlSecurityPlugin plugin, String url, UrlScanInfo scanInfo, boolean isAgain) {
        plugin.scheduleScanResult(url, scanInfo, isAgain);
    }

    /**
     * Static accessors over the private toast and dialog fields for helper callbacks in this
     * package, such as WeakRiskToastCallback and WeakRiskCloseCallback.
     */
    static UrlSecurityDialog getWarningDialog(UrlSecurityPlugin plugin) {
        return plugin.warningDialog;
    }

    static UrlSecurityToast getWeakRiskToast(UrlSecurityPlugin plugin) {
        return plugin.weakRiskToast;
    }

    static void setWarningDialog(UrlSecurityPlugin plugin, UrlSecurityDialog dialog) {
        plugin.warningDialog = dialog;
    }

    static void setWeakRiskToast(UrlSecurityPlugin plugin, UrlSecurityToast toast) {
        plugin.weakRiskToast = toast;
    }

    /**
     * 页面加载完成，检查是否需要刷新阻断页
     */
    static void onPageFinishedScan(UrlSecurityPlugin plugin, WebView webView) {
        // If the manager still reports a block page on display but the view's current URL is not a
        // block URL, the stored result for the normalized origin URL is replayed with isAgain
        // false. Example: displaying true and isBlockUrl false leads to a replay; displaying true
        // and isBlockUrl true, or displaying false, does nothing.
        if (webView == null || webView.isDestroied()) {
            return;
        }
        boolean isDisplayingBlockPage = UrlScanManager.getInstance().isDisplayingBlockPage();
        boolean currentUrlIsBlockUrl = UrlScanManager.getInstance().isBlockUrl(webView.getUrl());
        UrlSecurityLog.log("onPageFinished isDisplayingBlockPage = " + isDisplayingBlockPage + ", currentUrlIsBlockUrl = " + currentUrlIsBlockUrl);
        if (isDisplayingBlockPage && !currentUrlIsBlockUrl) {
            String pageUrl = URLUtil.normalizeUrl(UrlScanManager.getInstance().getOriginUrl());
            UrlScanInfo urlScanInfo = UrlScanManager.getInstance().getScanInfo(pageUrl);
            // With no stored result for that URL there is nothing to replay, and the page keeps
            // its current UI.
            if (urlScanInfo != null) {
                plugin.scheduleScanResult(pageUrl, urlScanInfo, false);
            }
        }
    }

    /**
     * 扫描结果回调给WebWindow更新UI
     */
    private void scheduleScanResult(String url, UrlScanInfo scanInfo, boolean isAgain) {
        // A null result returns before any dialog is touched, so open dialogs stay up.
        if (scanInfo == null) {
            return;
        }
        // 发送扫描结果到WebWindow
        dismissSecurityDialogs();
        // Dialogs close right away, but the toast removal and the new UI wait until the message
        // bus hands back the top window.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, (ValueCallback<AbsWindow>) webWindow -> applyDisplayType(this, scanInfo, url, isAgain, webWindow));
    }

    /**
     * 移除强提示弹窗与全局弹窗，并通知管理器清理引用
     */
    private void dismissSecurityDialogs() {
        // 如果当前强提示弹窗存在，先删除
        if (warningDialog != null) {
            UrlSecurityLog.log("scanUrl: 当前强提示弹窗已经存在, 删除！！");
            warningDialog.dismiss();
            warningDialog = null;
        }
        // 如果当前全局弹窗存在，先删除
        final ProDialog securityDialog = UrlScanManager.getInstance().getSecurityDialog();
        if (securityDialog != null) {
            // The global dismiss is wrapped in a catch-all, so the manager's reference is cleared
            // on the next line even when dismiss throws.
            try {
                UrlSecurityLog.log("dismissSecurityDialog -> 存在未关闭的全局反诈提示弹窗，删除");
                securityDialog.dismiss();
            } catch (Throwable ignored) {
            }
            UrlScanManager.getInstance().setSecurityDialog(null);
        }
    }

    /**
     * 页面开始加载即可开始扫描
     *
     * @param url 页面进入时的url
     */
    public static void scanCurrentPage(UrlSecurityPlugin plugin, String url, AbsWindow webWindow) {
        // Resets the page's warning UI before a new scan by removing the toast, clearing the
        // banner flag, resetting the address-bar icon and closing dialogs. Dialogs are closed even
        // when the window is not a WebWindow.
        UrlSecurityLog.log("scanUrl webWindow = " + webWindow);
        if (webWindow instanceof WebWindow) {
            WebWindow window = (WebWindow) webWindow;
            // 如果当前弱提示已经存在，先删除
            if (plugin.weakRiskToast != null && window != null) {
                UrlSecurityLog.log("scanUrl: 弱提示已经存在，先删除");
                window.removeToastView(plugin.weakRiskToast);
                ScamBannerController.getInstance().setShowing(false);
                plugin.weakRiskToast = null;
            }
            AddressBar addressBar = window.getAddressBar();
            if (addressBar != null) {
                addressBar.resetSecurityIcon();
            }
        }
        // 如果当前强提示弹窗/全局弹窗存在，先删除
        plugin.dismissSecurityDialogs();

        WebContainer webContainer = plugin.getWebContainer();
        boolean isCompassReader = false;
        if (webContainer != null) {
            HashMap<String, String> extraFlags = webContainer.getExtras();
            if (extraFlags != null) {
                // Same compass-reader test as TopWindowScanCallback.
                isCompassReader = "TRUE".equalsIgnoreCase(extraFlags.get("compassReader"));
            }
        }
        // Compass-reader containers and non-scannable URLs get the reset above but no scan.
        // Otherwise the scan runs on the work thread with a UrlScanResultCallback bound to this
        // window.
        if (!isCompassReader && URLUtil.isScannableUrl(url)) {
            UrlScanManager manager = UrlScanManager.getInstance();
            UrlScanCallback callback = new UrlScanResultCallback(plugin, webWindow);
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> UrlScanManager.startScan(manager, url, true, callback));
        }
    }

    /**
     * Takes one branch by displayType, then updates the address-bar icon; only the block-URL early
     * return in the displayType 4 branch skips that update. Windows that are not WebWindows are
     * ignored.
     */
    public static void applyDisplayType(UrlSecurityPlugin plugin, UrlScanInfo scanInfo, String url, boolean isAgain, AbsWindow absWindow) {
        if (!(absWindow instanceof WebWindow)) {
            return;
        }
        WebWindow webWindow = (WebWindow) absWindow;
        if (webWindow != null) {
            // The plugin's single listener is attached once. When the window detaches, the
            // listener clears the manager's security state.
            webWindow.removeOnAttachStateChangeListener(plugin.attachListener);
            webWindow.addOnAttachStateChangeListener(plugin.attachListener);
        } else {
            return;
        }
        // pageUrl is the window's current URL and is used for block-page checks; url is the
        // scanned URL and is used for dialogs, redirects and the scam check.
        String pageUrl = webWindow.getUrl();
        // 如果当前弱提示已经存在，先删除
        if (plugin.weakRiskToast != null) {
            UrlSecurityLog.log("scanUrl: 弱提示已经存在，先删除");
            webWindow.removeToastView(plugin.weakRiskToast);
            ScamBannerController.getInstance().setShowing(false);
            plugin.weakRiskToast = null;
        }

        int displayType = scanInfo.displayType;
        UrlSecurityLog.log("handleUrlSecurity displayType :" + displayType);

        // displayType 2 only enqueues a WeakRiskToastCallback with the popup manager. It does so
        // only when the weak-risk switch (default off) is on and the scanned URL still matches the
        // origin URL; the toast itself is built later in onShow.
        if (displayType == 2) {
            UrlSecurityLog.log("scanUrl: 当前页面属于弱风险");
            if (CmsConfig.getBoolean("cms_url_security_weak_risk_switch", false) && plugin.isSameUrl(url, UrlScanManager.getInstance().getOriginUrl())) {
                SmartProtectManager.getInstance().addScanCount(1);
                WeakRiskToastCallback callback = new WeakRiskToastCallback(plugin, webWindow, url, scanInfo, isAgain);
                PopupManager.getInstance().enqueue(webWindow, callback);
            }
        } else if (displayType == 3 && CmsConfig.getBoolean("cms_url_security_force_risk_switch", true)
                || displayType == 7 && CmsConfig.getBoolean("cms_url_security_enable_warning_dialog", true)) {
            // Reached for displayType 3 or 7 when that type's own switch is on; both switches
            // default to on, and each guards only its own type.
            UrlSecurityLog.log("scanUrl: 当前页面属于强风险或弹窗提示类型");
            // A dialog is built only when the field is null; scheduleScanResult and
            // scanCurrentPage null it first, so a fresh result normally gets a dialog bound to its
            // own url and scanInfo.
            if (plugin.warningDialog == null) {
                plugin.warningDialog = new UrlSecurityDialog(webWindow.getContext(), url, scanInfo, isAgain);
                plugin.warningDialog.setOnDismissListener(new UrlScanDismissListener());
            }
            // Shown only when not already showing and the scanned URL still matches the origin, so
            // a late result for another page shows nothing. Once shown it is registered as the
            // manager's global dialog, which dismissSecurityDialogs later closes.
            if (!plugin.warningDialog.isShowing() && plugin.isSameUrl(url, UrlScanManager.getInstance().getOriginUrl())) {
                UrlSecurityLog.log("scanUrl: 强提示弹窗！！！");
                plugin.warningDialog.show();
                UrlScanManager.getInstance().setSecurityDialog(plugin.warningDialog);
                ScamBannerController.getInstance().setShowing(true);
                SmartProtectManager.getInstance().addScanCount(1);

                if (webWindow.getWebView() != null && webWindow.getWebView().getBrowserWebView() != null) {
                    QualityDetectManager.getInstance().onWarningShown(webWindow.getWebView().getBrowserWebView(), url);
                }
            }
        } else if (displayType == 4 && CmsConfig.getBoolean("cms_url_security_forbidden_page_switch", true)) {
            UrlSecurityLog.log("scanUrl: 当前页面需要封禁");
            // If the window already shows a block URL, this returns before the icon update and the
            // scan is not counted again.
            if (UrlScanManager.getInstance().isBlockUrl(pageUrl)) {
                UrlSecurityLog.log("scanUrl: 当前页面已经是封禁页面");
                return;
            }
            UrlScanManager.getInstance().showForbiddenPage(webWindow, url);
            SmartProtectManager.getInstance().addScanCount(1);

            if (webWindow.getWebView() != null && webWindow.getWebView().getBrowserWebView() != null) {
                QualityDetectManager.getInstance().onPageBlocked(webWindow.getWebView().getBrowserWebView(), url);
            }
        } else if (displayType == 5 || displayType == 6 || displayType == 8) {
            // Types 5, 6 and 8 share one redirect path. It is skipped when the redirect switch
            // (default on) is off or the window already shows a block URL, but the icon update
            // below still runs.
            if (CmsConfig.getBoolean("cms_url_security_enable_redirect", true) && !UrlScanManager.getInstance().isBlockUrl(pageUrl)) {
                UrlSecurityLog.log("scanUrl: 当前页面需要重定向操作 -> displayType=" + displayType);
                String redirectUrl = scanInfo.redirectUrl;
                UrlScanManager.getInstance().redirectPage(webWindow, url, redirectUrl);
                SmartProtectManager.getInstance().addScanCount(1);

                if (webWindow.getWebView() != null && webWindow.getWebView().getBrowserWebView() != null) {
                    QualityDetectManager.getInstance().onPageBlocked(webWindow.getWebView().getBrowserWebView(), url);
                }
            }
        } else {
            // Any other displayType, including a 3, 4 or 7 whose switch is off, falls into the
            // scam-domain check.
            if (!TextUtils.isEmpty(url)) {
                String[] domains = ScamSiteConfig.getDomains();
                if (domains != null && domains.length > 0) {
                    final Uri uri = Uri.parse(url);
                    if (uri != null) {
                        final String host = uri.getHost();
                        if (!TextUtils.isEmpty(host)) {
                            for (String domain : domains) {
                                // A host matches when it equals the domain or is a subdomain of
                                // it. For domain example.com, the hosts example.com and
                                // m.example.com match, while badexample.com does not because of
                                // the leading dot.
                                if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                                    final int count = ScamSiteConfig.getMaxWarnCount();
                                    final int currentCount = KeyValueStore.getInt("sp_scam_website_warn_count", 0);
                                    // The warn count is stored persistently across pages; once it
                                    // reaches the configured maximum the loop stops with no
                                    // warning and no count change. Example: a maximum of 3 with a
                                    // stored count of 3 breaks here.
                                    if (currentCount >= count) {
                                        break;
                                    }
                                    final int warningType = ScamSiteConfig.getWarningType();
                                    // warningType 0 queues a ScamWarningPopup and 1 shows the
                                    // warning dialog inline; any other value shows nothing, yet
                                    // the report and count increment below still run.
                                    if (warningType == 0) {
                                        final ScamWarningPopup callback = new ScamWarningPopup(plugin, webWindow);
                                        PopupManager.getInstance().enqueue(webWindow, callback);
                                    } else if (warningType == 1) {
                                        if (plugin.warningDialog == null) {
                                            plugin.warningDialog = new UrlSecurityDialog(webWindow.getContext(), url, scanInfo, isAgain);
                                            plugin.warningDialog.setOnDismissListener(new PopupDismissListener());
                                        }
                                        if (!plugin.warningDialog.isShowing() && plugin.isSameUrl(url, UrlScanManager.getInstance().getOriginUrl())) {
                                            UrlSecurityLog.log("scam website: 强提示弹窗！！！");
                                            plugin.warningDialog.show();
                                            // Unlike the displayType 3/7 path, this path clears
                                            // the manager's security state before registering the
                                            // dialog and does not add to the smart-protect scan
                                            // count.
                                            UrlScanManager.getInstance().clearSecurityState();
                                            UrlScanManager.getInstance().setSecurityDialog(plugin.warningDialog);
                                            ScamBannerController.getInstance().setShowing(true);
                                            if (webWindow.getWebView() != null && webWindow.getWebView().getBrowserWebView() != null) {
                                                QualityDetectManager.getInstance().onWarningShown(webWindow.getWebView().getBrowserWebView(), url);
                                            }
                                        }
                                    }
                                    UrlSecurityStat.reportScamWarn(url);
                                    // The count rises once per matching page even when the dialog
                                    // was already showing or the URL no longer matched; break
                                    // stops after the first matching domain.
                                    KeyValueStore.putInt("sp_scam_website_warn_count", currentCount + 1);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // 根据检测结果更新UI
        int result = scanInfo.result;
        final AddressBar addressBar = webWindow.getAddressBar();
        if (addressBar != null) {
            // Same icon rule as ScanResultCallback.
            if (result == 3 || UrlScanManager.getWaitingUrl().equals(url)) {
                addressBar.showScanningIcon();
            } else {
                addressBar.resetSecurityIcon();
            }
        }
        UrlSecurityLog.log("scanUrl: 当前页面 subResult = " + scanInfo.subResult + ", displayType = " + displayType);
    }

    /**
     * 判断弹窗的url与当前页面的url是否一致
     */
    private boolean isSameUrl(String url, String currentUrl) {
        UrlSecurityLog.log("弹窗的url" + url + ", 当前页面的url = " + currentUrl);
        // Both URLs are normalized before the compare. A null or empty value on either side never
        // counts as the same URL.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(currentUrl) && URLUtil.normalizeUrl(url).equals(URLUtil.normalizeUrl(currentUrl));
    }
}
