package com.alrivik.business.channel;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Measures how long a link that starts the app takes to show its page. A link recorded before
 * monitoring starts waits as pending. While a link is watched, each step (t0 when the link
 * arrives, page and web view events, the business steps, t2 when the page reports itself ready)
 * is kept with its time since the start, minus the time a privacy dialog was on screen. The
 * steps are reported once, when the link is done (t2) or the business page closes.
 */
public final class QuarkLinkMonitorHelper {

    /** Bits for extra logging: 1 logs every step. */
    public static int DEBUG_FLAG = 0;

    private static final String TAG = "LinkMonitor";

    private static boolean sMonitoring;
    private static String sPendingLink;
    private static String sPendingType;
    private static String sLink;
    private static String sLinkType;
    private static String sBiz;
    private static long sStartTime;
    private static long sDialogShownAt;
    private static long sDialogTime;
    private static boolean sProcessed;
    private static final Map<String, String> sSteps = new LinkedHashMap<>();

    private QuarkLinkMonitorHelper() {
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    /** Monitoring is on from now; a pending link is not taken yet, see {@link #checkPendingLink}. */
    public static synchronized void startMonitor() {
        sMonitoring = true;
    }

    /** Starts watching the link that arrived before monitoring started. */
    public static synchronized void checkPendingLink() {
        if (sMonitoring && sPendingLink != null) {
            begin(sPendingLink, sPendingType);
            sPendingLink = null;
            sPendingType = null;
        }
    }

    /** A link started the app; type names its kind. */
    public static synchronized void monitorLink(String link, Object type) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        String kind = type != null ? String.valueOf(type) : "";
        if (!sMonitoring) {
            sPendingLink = link;
            sPendingType = kind;
            return;
        }
        begin(link, kind);
    }

    private static void begin(String link, String type) {
        sLink = link;
        sLinkType = type;
        sBiz = null;
        sStartTime = now();
        sDialogTime = 0;
        sDialogShownAt = sDialogShownAt > 0 ? sStartTime : 0;
        sProcessed = false;
        sSteps.clear();
    }

    private static void step(String name) {
        if (sStartTime == 0 || sSteps.containsKey(name)) {
            return;
        }
        long dialog = sDialogTime + (sDialogShownAt > 0 ? now() - sDialogShownAt : 0);
        sSteps.put(name, String.valueOf(now() - sStartTime - dialog));
        if ((DEBUG_FLAG & 1) != 0) {
            Log.d(TAG, name + " " + sSteps.get(name));
        }
    }

    private static void finish(String reason) {
        if (sStartTime == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(sSteps);
        params.put("link", sLink != null ? sLink : "");
        params.put("link_type", sLinkType != null ? sLinkType : "");
        params.put("biz", sBiz != null ? sBiz : "");
        params.put("processed", sProcessed ? "1" : "0");
        params.put("finish", reason);
        StatAgent.onCustomEvent("link_monitor", params);
        sStartTime = 0;
        sSteps.clear();
    }

    /** The link (t0) arrived at time timeMs; detail says how. */
    public static synchronized void reportT0(String url, long timeMs, Object detail) {
        if (sStartTime == 0 && !TextUtils.isEmpty(url)) {
            begin(url, detail != null ? String.valueOf(detail) : "");
        }
        step("t0");
    }

    /** The page says it is ready (t2); the steps are reported. */
    public static synchronized void reportStatT2(Object stat) {
        step("t2");
        if (stat != null) {
            sSteps.put("t2_info", String.valueOf(stat));
        }
        finish("t2");
    }

    public static synchronized void setLinkProcessed(boolean processed) {
        sProcessed = processed;
        step("processed");
    }

    /** A business page (biz) takes over the link. */
    public static synchronized void startLinkMonitor(String biz) {
        sBiz = biz;
        step("biz_start");
    }

    public static synchronized void trackLinkStep(String step) {
        step("step_" + step);
    }

    public static synchronized void recordOpen(String biz) {
        step("open_" + biz);
    }

    /** The business page closed: what was measured is reported. */
    public static synchronized void notifyNovelClosed(String biz) {
        step("close_" + biz);
        finish("close");
    }

    public static synchronized void onPrivacyDialogShow() {
        if (sDialogShownAt == 0) {
            sDialogShownAt = now();
        }
    }

    public static synchronized void onPrivacyDialogDismiss() {
        if (sDialogShownAt > 0) {
            sDialogTime += now() - sDialogShownAt;
            sDialogShownAt = 0;
        }
    }

    /** An event of the web view showing the link's page. */
    public static synchronized void onWebViewEvent(int type, Object data, Object webExtension) {
        step("web_" + type);
    }

    public static synchronized void monitorLinkEvent(int type, Object data, Object webExtension) {
        step("web_" + type);
    }

    /**
     * The start of the link was reported: a link that arrived before monitoring started is taken
     * now, and the step is kept.
     */
    public static synchronized void reportLinkStart() {
        if (sStartTime == 0 && sPendingLink != null) {
            begin(sPendingLink, sPendingType);
            sPendingLink = null;
            sPendingType = null;
        }
        step("link_start");
    }

    /** The Flutter page of business biz showed the link; the steps are reported. */
    public static synchronized void reportFlutterEvent(String biz) {
        if (!TextUtils.isEmpty(biz) && sBiz == null) {
            sBiz = biz;
        }
        step("flutter_t1");
        finish("flutter");
    }

    /** A page event of the search page showing the link. */
    public static synchronized void onPageEvent(int eventId, Object param, Object webExtension) {
        step("page_" + eventId);
    }
}
