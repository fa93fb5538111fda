/*
 * Sends the homepage-scene request to the CMS data manager through one shared instance, with
 * throttling and an in-flight guard. fetch builds the parameter map, passes it with a
 * CmsRequestCallback to requestCmsData, and posts a timeout task. The callback or reset later
 * clears the static requesting flag and timeout task that fetch set. Each request gets a new trace
 * id, which getTraceId exposes.
 */
package com.alrivik.cms;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.integration.presetword.bean.PresetWordLocalRecordData;
import com.ucweb.common.util.thread.ThreadManager;

import cmssupport.CmsStatusReporter;
import cmssupport.HomepageTimeoutTask;

import appcontext.AppContextHolder;

import fv2.KeyValueStore;

import session.SessionHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import privacy.ConfigManager2;

import perf.PerfLogger;

public class HomepageCmsService {
    public static final int STATUS_IDLE = 0;
    /**
     * Static and volatile; set by fetch and cleared by the callback or reset, so a second non-user
     * fetch is refused while one is pending.
     */
    private static volatile boolean requesting = false;
    private static Runnable timeoutTask = null;
    private long lastRequestTime;
    private final String cmsUrl;
    /**
     * Starts as a random UUID so getTraceId is never null before the first request; requestCmsData
     * replaces it on every call.
     */
    private static String traceId = UUID.randomUUID().toString();

    private HomepageCmsService() {
        // The endpoint is chosen once, at construction, by the test-environment check.
        this.cmsUrl = CMSInitManager.isTestEnv() ? "http://test-cms.example/open-cms" : "https://cms.example/open-cms";
    }

    /**
     * Clears the guard and forgets the timeout task without unposting it, then reports "overtime".
     */
    public static void reset() {
        requesting = false;
        timeoutTask = null;
        CmsStatusReporter.report("overtime");
    }

    static Runnable getTimeoutTask() {
        return timeoutTask;
    }

    static void setRequesting(boolean value) {
        requesting = value;
    }

    static void setTimeoutTask(Runnable task) {
        timeoutTask = task;
    }

    public static HomepageCmsService getInstance() {
        return HomepageCmsServiceHolder.getInstance();
    }

    public static String getTraceId() {
        return traceId;
    }

    public void fetch(boolean userGo, boolean startup) {
        // A stored switch, on by default, disables the whole fetch when set to false.
        if (!KeyValueStore.getBoolean("cms_use_homepage_service_switch", true)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A non-user fetch within 300 ms of the last attempt is dropped; for example, calls at
        // t=1000 and t=1200 skip the second. A user fetch always passes this check.
        if (currentTimeMillis - lastRequestTime < 300L && !userGo) {
            return;
        }
        // Updated before the in-flight check, so a fetch refused for being in flight still
        // restarts the 300 ms window.
        lastRequestTime = currentTimeMillis;
        if (requesting && !userGo) {
            return;
        }
        requesting = true;
        // Unposts any earlier timeout, so only the newest request's task stays pending.
        if (timeoutTask != null) {
            ThreadManager.removeRunnable(timeoutTask);
        }
        timeoutTask = new HomepageTimeoutTask();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("scene", "homepage");
        long currentTimeMillis2 = System.currentTimeMillis();
        SessionHelper.getInstance();
        // 读取本地预置词记录，读取后清空
        Context context = AppContextHolder.getContext();
        String updateStr = "";
        // The record is read once: after it parses, it is overwritten with empty, so its update
        // string goes out with this request only. If parsing throws, the record is kept for the
        // next fetch.
        String record = KeyValueStore.getString(context, "839741E580CC4DA1", "6E0FDADB5CE625FA", "");
        if (!TextUtils.isEmpty(record)) {
            try {
                String parsed = JSON.parseObject(record, PresetWordLocalRecordData.class).getUpdateStr();
                KeyValueStore.putString(AppContextHolder.getContext(), "839741E580CC4DA1", "6E0FDADB5CE625FA", "");
                updateStr = parsed;
            } catch (Exception unused) {
            }
        }
        if (!TextUtils.isEmpty(updateStr)) {
            hashMap.put("pre_words_action", updateStr);
        }
        // A startup fetch sends "startup", anything else "others"; incognito and login state are
        // sent as "1" or "0".
        hashMap.put("scene_from", startup ? "startup" : "others");
        hashMap.put("incognito_mode", ConfigManager2.getInstance().isIncognito() ? "1" : "0");
        hashMap.put("is_login", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
        PerfLogger.log("putPresetParams:" + (System.currentTimeMillis() - currentTimeMillis2));

        requestCmsData(new CmsRequestCallback(), hashMap, "integrate_cms_proxy");
        // The timeout runs after 3000 ms unless the callback removes it first.
        ThreadManager.postDelayed(2, timeoutTask, 3000L);
    }

    public void requestCmsData(CMSUpdateCallback callback, Map<String, String> map, String str) {
        // Each call, including calls from outside fetch, replaces the shared trace id and writes
        // it into the caller's map, so the map must be mutable.
        traceId = UUID.randomUUID().toString();
        map.put("integrate_trace_id", traceId);
        CMSDataManager.getInstance().updateWhenReady(callback, null, null, cmsUrl, str, map);
    }

    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialized, which Java class
     * loading makes lazy and thread-safe.
     */
    static class HomepageCmsServiceHolder {
        private static final HomepageCmsService INSTANCE = new HomepageCmsService();

        static HomepageCmsService getInstance() {
            return INSTANCE;
        }
    }
}
