/*
 * Sends homepage CMS requests through the CMS SDK to a base URL fixed at singleton creation by the
 * test-environment flag. requestHomepageCms gates on the switch, a 300 ms debounce and a static
 * in-flight flag, then builds scene parameters, fetches, and posts a timeout task on the UI thread
 * 3 s later. The in-flight flag and pending task are static and shared with the update callback,
 * which clears both on a result, and with reset, which clears them and records an overtime result.
 * Each fetch draws a fresh trace id and sends it with the parameters.
 */
package com.alrivik.cms;

import homepagecms.HomepageCmsStat;
import homepagecms.HomepageCmsTimeoutTask;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.integration.presetword.bean.PresetWordLocalRecordData;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.KeyValueStore;
import privacy.PrivacyModeManager;
import appcontext.AppContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CmsHomepageService {
    /**
     * Volatile but read and set without a lock; the static setters let the update callback clear
     * it.
     */
    private static volatile boolean sRequesting;
    /**
     * Timeout task of the latest accepted request; the previous one is removed before it is
     * replaced.
     */
    private static Runnable sPendingRunnable;
    private final String baseUrl;
    private long lastRequestTime;
    /**
     * Starts as a random UUID and is replaced by each fetchCmsData, so getTraceId returns the most
     * recent request's id.
     */
    private static String sTraceId = UUID.randomUUID().toString();
    public static final int INIT_FLAG = 0;

    private CmsHomepageService() {
        // Fixed for the instance's life; a later change of the test flag does not change it.
        this.baseUrl = CMSInitManager.isTestEnv() ? "http://cms-test.example/open-cms" : "https://cms.example/open-cms";
    }

    public static void reset() {
        sRequesting = false;
        sPendingRunnable = null;
        HomepageCmsStat.onResult("overtime");
    }

    static class CmsHomepageServiceHolder {
        private static final CmsHomepageService instance = new CmsHomepageService();

        static CmsHomepageService get() {
            return instance;
        }
    }

    static Runnable getPendingRunnable() {
        return sPendingRunnable;
    }

    static void setRequesting(boolean requesting) {
        CmsHomepageService.sRequesting = requesting;
    }

    static void setPendingRunnable(Runnable pendingRunnable) {
        CmsHomepageService.sPendingRunnable = pendingRunnable;
    }

    public static CmsHomepageService getInstance() {
        return CmsHomepageServiceHolder.get();
    }

    public static String getTraceId() {
        return sTraceId;
    }

    public void requestHomepageCms(boolean immediately, boolean sceneFromStartup) {
        if (!KeyValueStore.getBoolean("cms_use_homepage_service_switch", true)) {
            return;
        }
        long callTime = System.currentTimeMillis();
        // Debounce: a non-immediate call within 300 ms of the last stamped call is dropped, so
        // calls at 1000 and 1250 ms leave only the first; an immediate call skips this and the
        // in-flight check.
        if (callTime - this.lastRequestTime < 300 && !immediately) {
            return;
        }
        // Stamped before the in-flight check, so a call dropped for being in flight still restarts
        // the 300 ms window.
        this.lastRequestTime = callTime;
        if (sRequesting && !immediately) {
            return;
        }
        sRequesting = true;
        // Cancels the earlier timeout so only the newest request's deadline can fire.
        if (sPendingRunnable != null) {
            ThreadManager.removeRunnable(sPendingRunnable);
        }
        sPendingRunnable = new HomepageCmsTimeoutTask();
        Map<String, String> map = new HashMap<>();
        map.put("scene", "homepage");
        long s = System.currentTimeMillis();
        Context context = AppContextHolder.getContext();
        String presetAction = "";
        // An empty stored value means there is no preset record to send.
        String record = KeyValueStore.getString(context, "839741E580CC4DA1", "6E0FDADB5CE625FA", "");
        if (!TextUtils.isEmpty(record)) {
            try {
                String updateStr = JSON.parseObject(record, PresetWordLocalRecordData.class).getUpdateStr();
                // The stored preset word record is consumed once
                KeyValueStore.putString(AppContextHolder.getContext(), "839741E580CC4DA1", "6E0FDADB5CE625FA", "");
                presetAction = updateStr;
            } catch (Exception ignored) {
                // A malformed record is skipped
            }
        }
        // The parameter is added only when a non-empty update string was parsed.
        if (!TextUtils.isEmpty(presetAction)) {
            map.put("pre_words_action", presetAction);
        }
        map.put("scene_from", sceneFromStartup ? "startup" : "others");
        // Both flags are sent as the strings "1" or "0".
        map.put("incognito_mode", PrivacyModeManager.getInstance().isIncognitoMode() ? "1" : "0");
        map.put("is_login", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
        perf.PerfLog.log("putPresetParams:" + (System.currentTimeMillis() - s));
        // fetchCmsData adds the trace id to this same map before handing it to the SDK.
        fetchCmsData(new CmsHomepageUpdateCallback(), map, "integrate_cms_proxy");
        // Resets the request state if no callback arrives in time
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, sPendingRunnable, 3000);
    }

    /**
     * Overwrites the shared trace id, adds it to the caller's map and passes null response and
     * parse listeners to the SDK; a null map throws NullPointerException on put.
     */
    public void fetchCmsData(CMSUpdateCallback updateCallback, Map<String, String> extendParams, String scene) {
        sTraceId = UUID.randomUUID().toString();
        extendParams.put("integrate_trace_id", sTraceId);
        CMSDataManager.getInstance().updateWhenReady(updateCallback, null, null, baseUrl, scene, extendParams);
    }
}
