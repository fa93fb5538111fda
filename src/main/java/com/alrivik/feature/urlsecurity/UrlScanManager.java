package com.alrivik.feature.urlsecurity;

import android.text.TextUtils;

import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.prodialog.ProDialog;
import com.ucweb.common.util.network.URLUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.urlscan.data.UrlScanResp;

/**
 * Scans page URLs with the security scan service and keeps what the web plugin needs between
 * scans: the origin URL of the page being scanned, the URL whose scan is still on its way, the
 * verdicts shown or cached so far (for the session or for the app's life), the URLs already
 * scanned, the pages opened as block pages and the security dialog on screen.
 */
public class UrlScanManager {

    /** The raw verdict of one request: the result code and the response (null when it failed). */
    public interface ScanResultListener extends UrlScanRequest.UrlScanCallback {
        void onScanResult(String url, int result, UrlScanResp resp);
    }

    private static final UrlScanManager INSTANCE = new UrlScanManager();

    /** The URL whose scan request is in flight; empty when none is. */
    private static volatile String sWaitingUrl = "";

    /** Verdicts kept until the security state is cleared. */
    private final Map<String, UrlScanInfo> sessionCache = new ConcurrentHashMap<>();
    /** Verdicts kept for the app's life. */
    private final Map<String, UrlScanInfo> appLifeCache = new ConcurrentHashMap<>();
    /** The last verdict delivered for each URL. */
    private final Map<String, UrlScanInfo> lastResults = new ConcurrentHashMap<>();
    /** URLs that need no further scan (a weak tip was already shown for them). */
    private final Set<String> scannedUrls = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** Pages opened in place of a blocked one. */
    private final Set<String> blockUrls = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private volatile String originUrl = "";
    private volatile boolean displayingBlockPage;
    private ProDialog securityDialog;

    public static UrlScanManager getInstance() {
        return INSTANCE;
    }

    public static String getWaitingUrl() {
        return sWaitingUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public boolean isDisplayingBlockPage() {
        return displayingBlockPage;
    }

    public boolean isBlockUrl(String url) {
        return !TextUtils.isEmpty(url) && blockUrls.contains(normalize(url));
    }

    /** The verdict known for the URL: cached for the app's life, for the session, or last shown. */
    public UrlScanInfo getScanInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String key = normalize(url);
        UrlScanInfo info = appLifeCache.get(key);
        if (info == null) {
            info = sessionCache.get(key);
        }
        if (info == null) {
            info = lastResults.get(key);
        }
        return info;
    }

    public synchronized ProDialog getSecurityDialog() {
        return securityDialog;
    }

    public synchronized void setSecurityDialog(ProDialog dialog) {
        this.securityDialog = dialog;
    }

    /** Forgets the dialog, the block page state, the request on its way and the session verdicts. */
    public synchronized void clearSecurityState() {
        securityDialog = null;
        displayingBlockPage = false;
        sWaitingUrl = "";
        sessionCache.clear();
    }

    public synchronized void onWarningDismissed() {
        securityDialog = null;
    }

    /** A weak tip was shown for the current page: its URL needs no further scan. */
    public void onWeakTipShown() {
        markScanned(originUrl);
    }

    public void markScanned(String url) {
        if (!TextUtils.isEmpty(url)) {
            scannedUrls.add(normalize(url));
        }
    }

    public void cacheScanResult(String url, int result, int subResult, int displayType, boolean sendOdps,
                                int commandType, String businessId) {
        if (!TextUtils.isEmpty(url)) {
            String key = normalize(url);
            sessionCache.put(key, buildInfo(result, subResult, displayType, sendOdps, commandType, businessId, lastRedirectUrl(key)));
        }
    }

    public void cacheScanResultInAppLife(String url, int result, int subResult, int displayType, boolean sendOdps,
                                         int commandType, String businessId) {
        if (!TextUtils.isEmpty(url)) {
            String key = normalize(url);
            appLifeCache.put(key, buildInfo(result, subResult, displayType, sendOdps, commandType, businessId, lastRedirectUrl(key)));
        }
    }

    private String lastRedirectUrl(String key) {
        UrlScanInfo last = lastResults.get(key);
        return last != null ? last.redirectUrl : null;
    }

    /**
     * Opens the block page the scan service gave for the URL in the window. Without one nothing is
     * opened: the tree holds no built-in block page.
     */
    public void showForbiddenPage(WebWindow window, String url) {
        UrlScanInfo info = getScanInfo(url);
        String blockUrl = info != null ? info.redirectUrl : null;
        if (window == null || TextUtils.isEmpty(blockUrl)) {
            UrlSecurityLog.log("showForbiddenPage: no block page for " + url);
            return;
        }
        blockUrls.add(normalize(blockUrl));
        displayingBlockPage = true;
        window.loadUrl(blockUrl);
    }

    /** Opens the page the scan service sent the URL to instead. */
    public void redirectPage(WebWindow window, String url, String redirectUrl) {
        if (window == null || TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        UrlSecurityLog.log("redirectPage: " + url + " -> " + redirectUrl);
        window.loadUrl(redirectUrl);
    }

    /**
     * Scans the page being opened; it becomes the origin URL. With useCache a verdict cached for
     * the URL is delivered at once instead of a request. A URL marked scanned is not scanned again.
     */
    public static void startScan(UrlScanManager manager, String url, boolean useCache, UrlScanCallback callback) {
        if (manager == null || TextUtils.isEmpty(url)) {
            return;
        }
        manager.originUrl = url;
        String key = normalize(url);
        if (useCache) {
            UrlScanInfo cached = manager.appLifeCache.get(key);
            if (cached == null) {
                cached = manager.sessionCache.get(key);
            }
            if (cached != null) {
                if (callback != null) {
                    callback.onScanResult(url, cached, false);
                }
                return;
            }
        }
        if (manager.scannedUrls.contains(key)) {
            return;
        }
        manager.request(url, false, callback);
    }

    /**
     * Scans the URL again while the page loads. A request already on its way for it is not repeated;
     * without force a cached verdict stands (and is delivered again when deliverCached is set).
     */
    public static void startRescan(UrlScanManager manager, String url, boolean force, boolean deliverCached,
                                   UrlScanCallback callback) {
        if (manager == null || TextUtils.isEmpty(url) || url.equals(sWaitingUrl)) {
            return;
        }
        String key = normalize(url);
        if (!force) {
            UrlScanInfo cached = manager.appLifeCache.get(key);
            if (cached == null) {
                cached = manager.sessionCache.get(key);
            }
            if (cached == null && manager.scannedUrls.contains(key)) {
                cached = manager.lastResults.get(key);
            }
            if (cached != null) {
                if (deliverCached && callback != null) {
                    callback.onScanResult(url, cached, true);
                }
                return;
            }
        }
        manager.request(url, true, callback);
    }

    private void request(String url, boolean isAgain, UrlScanCallback callback) {
        sWaitingUrl = url;
        UrlSecurityLog.log("request scan: " + url + ", again = " + isAgain);
        new UrlScanRequest().scan(url, (ScanResultListener) (scannedUrl, result, resp) -> {
            if (TextUtils.equals(sWaitingUrl, scannedUrl)) {
                sWaitingUrl = "";
            }
            UrlScanInfo info = resp != null
                    ? buildInfo(result, resp.getScanSubResult(), resp.getDisplayType(), resp.getSendOdps() == 1,
                    resp.getCommandType(), resp.getBusinessId(), resp.getRedirectUrl())
                    : buildInfo(result, 0, 0, false, 0, null, null);
            lastResults.put(normalize(scannedUrl), info);
            if (callback != null) {
                callback.onScanResult(scannedUrl, info, isAgain);
            }
        });
    }

    private static UrlScanInfo buildInfo(int result, int subResult, int displayType, boolean sendOdps,
                                         int commandType, String businessId, String redirectUrl) {
        UrlScanInfo info = new UrlScanInfo();
        info.result = result;
        info.subResult = subResult;
        info.displayType = displayType;
        info.sendOdps = sendOdps;
        info.commandType = commandType;
        info.businessId = businessId;
        info.redirectUrl = redirectUrl;
        return info;
    }

    private static String normalize(String url) {
        String normalized = URLUtil.normalizeUrl(url);
        return normalized != null ? normalized : url;
    }
}
