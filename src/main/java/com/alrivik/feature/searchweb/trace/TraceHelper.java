/*
 * Builds trace identifiers and records the spans of an AI search session through
 * StartupTraceUtils, all in the "ai_search" group under one root span named "ai_search_root".
 * startRootTrace opens the root for a trace id. The record methods add child spans keyed by a
 * request id and close them with a page id. finishRootTrace closes the root and posts the report
 * to ThreadManager. Separately, getTracer lazily builds one shared Tracer whose sample rate is
 * read once from CMS config and depends on whether the user is new.
 */
package com.alrivik.feature.searchweb.trace;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.efs.tracing.Tracer;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil;
import com.alrivik.feature.trace.StartupTraceUtils;
import com.alrivik.feature.trace.TraceFactory;
import com.ucweb.common.util.thread.ThreadManager;

import aisearchtrace.AiSearchTraceHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import appstatus.AppStatusHelper;

public class TraceHelper {

    /**
     * Created on the first getTracer call and reused afterwards, so the bizPage passed to later
     * calls has no effect.
     */
    private static Tracer tracer;
    /**
     * Flipped by getAndSet, so the AiSearchTraceHandler is registered at most once per process,
     * even if several roots are started.
     */
    private static AtomicBoolean rootReported = new AtomicBoolean(false);

    /**
     * Null means the CMS config has not been read yet; once set, the config is never read again.
     * For example, {"nuSampleRate":0.1,"noneNUSampleRate":0.5} gives 0.1 for a new user and 0.5
     * otherwise.
     */
    private static Double cachedSampleRate = null;

    public static Tracer getTracer(String bizPage, String subBizPage) {
        if (tracer == null) {
            if (cachedSampleRate == null) {
                TraceConfig traceConfig = new TraceConfig();
                String paramConfig = CMSService.getInstance().getParamConfig("cms_sgi_trace_sample_rate", null);
                // A missing or empty config, or one that fails to parse, keeps the TraceConfig
                // defaults, so both rates stay at 1.
                if (!TextUtils.isEmpty(paramConfig)) {
                    try {
                        traceConfig = JSON.parseObject(paramConfig, TraceConfig.class);
                    } catch (Exception e) {
                        ULog.i("AISearchTrace", "parse sgi traceConfig error");
                    }
                }
                ULog.i("AISearchTrace", "parse sgi traceConfig: " + traceConfig);
                // new users get their own sample rate
                cachedSampleRate = new Double(traceConfig.noneNUSampleRate);
                if (AppStatusHelper.isNewUser()){
                    cachedSampleRate = new Double(traceConfig.nuSampleRate);
                }
            }
            // The business name is taken at creation time, so a later change in search window
            // version does not alter this tracer.
            tracer = TraceFactory.createTracer(getBizName(), bizPage, cachedSampleRate, "1.0.1");
        }
        return tracer;
    }

    public static Map<String, String> buildWvTraceMap(String traceId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("wv_traceid", traceId);
        return map;
    }

    public static String createTraceId() {
        return UUID.randomUUID().toString();
    }

    public static void startRootTrace(String traceId) {
        if (!rootReported.getAndSet(true)) {
            StartupTraceUtils.register("ai_search", new AiSearchTraceHandler());
        }
        // The parent is null here, which makes this the root that the other record methods name as
        // their parent.
        StartupTraceUtils.startSpan("ai_search_root", null, traceId, "", "ai_search", false);
    }

    public static void finishRootTrace(String traceId, String rootName, Map<String, Object> extInfo, ValueCallback<Boolean> valueCallback) {
        // The root is ended before the report is posted, and bizName is computed on the calling
        // thread rather than inside the posted task.
        StartupTraceUtils.endSpan("ai_search_root", traceId, "ai_search", rootName, true, null, extInfo);
        String bizName = getBizName();
        ThreadManager.post(() -> {
            StartupTraceUtils.report(traceId, valueCallback, "ai_search_root", bizName);
        });
    }

    public static String createRequestId() {
        return UUID.randomUUID().toString();
    }

    public static String createPageId() {
        return UUID.randomUUID().toString();
    }

    public static void recordWinStart(String requestId, String traceId, String pageId, Map<String, Object> extInfo) {
        // Records the span with 0L and then immediately ends it under the request id, tagging it
        // with the page id.
        StartupTraceUtils.recordSpan("win_start", "win_start", "ai_search_root", requestId, traceId, "ai_search", 0L, false, extInfo);
        StartupTraceUtils.endSpan("win_start", requestId, "ai_search", pageId, true, null, null);

    }

    public static void recordWinFollowOrPush(boolean isFollow, String requestId, String traceId, String pageId, Map<String, Object> extInfo) {
        // The second argument here is the trace id, and endSpan closes the span by that same trace
        // id. The name chosen from isFollow is win_follow or win_push, and extInfo goes only to
        // endSpan.
        StartupTraceUtils.recordSpan(isFollow ? "win_follow" : "win_push", traceId, "ai_search_root", requestId, traceId, "ai_search", 0L, true, null);
        StartupTraceUtils.endSpan(traceId, requestId, "ai_search", pageId, true, null, extInfo);
    }


    public static void recordWindowSwitch(String name, String requestId, String pageId, Map<String, Object> extInfo) {
        // Identical to recordWindowEvent except that the last startSpan argument is true instead
        // of false.
        StartupTraceUtils.startSpan(name, "ai_search_root", requestId, "", "ai_search", true);
        StartupTraceUtils.endSpan(name, requestId, "ai_search", pageId, true, null, extInfo);
    }

    public static void recordWindowEvent(String name, String requestId, String pageId, Map<String, Object> extInfo) {
        StartupTraceUtils.startSpan(name, "ai_search_root", requestId, "", "ai_search", false);
        StartupTraceUtils.endSpan(name, requestId, "ai_search", pageId, true, null, extInfo);
    }

    public static void recordWinPending(String requestId, String pageId, Map<String, Object> extInfo) {
        StartupTraceUtils.startSpan("win_pending", "ai_search_root", requestId, "", "ai_search", false);
        StartupTraceUtils.endSpan("win_pending", requestId, "ai_search", pageId, true, null, extInfo);
    }

    public static String getBizName() {
        // The new search window version reports under "quark-ai-search2"; every other case uses
        // "quark-ai-search".
        return SearchWindowUtil.isNewVersion() ? "quark-ai-search2"  : "quark-ai-search";
    }

    @Keep
    public static class TraceConfig {
        public float nuSampleRate = 1;
        public float noneNUSampleRate = 1;

        @Override
        public String toString() {
            return "TraceConfig{" + "nuSampleRate=" + nuSampleRate + ", noneNUSampleRate=" + noneNUSampleRate + '}';
        }
    }

}
