/*
 * Stand-in for the channel SDK (com.uc.channelsdk), an attribution and deep-link service that no
 * public registry serves. Links are parsed locally; nothing is sent anywhere.
 */
package com.uc.channelsdk.activation.trace;

import android.app.Activity;
import android.util.Log;

/**
 * Traces the path from a deep link to the page it opens: the host reports each step and the
 * monitor logs it with the time since the link started.
 */
public class BwLinkMonitor {
    private static final String TAG = "BwLinkMonitor";
    private static final BwLinkMonitor sInstance = new BwLinkMonitor();

    private volatile boolean deepLinkStart;
    private volatile long startTime;

    public static BwLinkMonitor getInstance() {
        return sInstance;
    }

    private void trace(String step, String detail) {
        if (!deepLinkStart) {
            return;
        }
        Log.d(TAG, step + " +" + (android.os.SystemClock.uptimeMillis() - startTime) + "ms " + (detail != null ? detail : ""));
    }

    public void setDeepLinkStart(boolean start) {
        deepLinkStart = start;
        if (start) {
            startTime = android.os.SystemClock.uptimeMillis();
        }
    }

    public void onMainActivityCreate(Activity activity) {
        trace("main_activity_create", activity != null ? activity.getClass().getSimpleName() : null);
    }

    public void onBackgroundEvent() {
        trace("background", null);
        deepLinkStart = false;
    }

    public void onEventCheckStartupIntent(String url) {
        trace("check_startup_intent", url);
    }

    public void onEventProcessQkLink(String url) {
        trace("process_link", url);
    }

    public void onEvent1012(String bootScene) {
        trace("boot_scene", bootScene);
    }

    public void onUrlLoadStart(String url) {
        trace("url_load_start", url);
    }

    public void onUrlT1Event(String url, long timeMs, String mct) {
        trace("url_t1", url + " " + timeMs + " " + mct);
    }

    public void onWebCoreT2Event(String url, long timeMs, String mct) {
        trace("webcore_t2", url + " " + timeMs + " " + mct);
    }

    public void onUrlT3Event(String url, long timeMs, String mct) {
        trace("url_t3", url + " " + timeMs + " " + mct);
    }

    public void onEventNativeT2(String bizType) {
        trace("native_t2", bizType);
    }

    /** The business the link led to has shown; the trace ends. */
    public void onBusinessEnd(String biz) {
        trace("business_end", biz);
        deepLinkStart = false;
    }
}
