/*
 * Builds and sends the mivovia_video_gen_search trace event. reportVideoGen puts the caller's
 * dimensions into a map, along with a VIP level from AccountManager and a size title from
 * MivoViaConfig. It then creates the shared tracer on first use and runs a MivoViaTraceTask
 * directly on the calling thread. That task calls back into reportTrace, which opens a span on the
 * tracer, copies each map entry onto it and closes it. Any exception from that run is logged, not
 * thrown.
 */
package com.alrivik.feature.searchpage.mivovia;

import android.util.Log;

import account.AccountInfo;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.g_2;
import com.efs.tracing.k_2;
import com.efs.tracing.l_2;
import com.efs.tracing.p_2;
import com.efs.tracing.q_2;
import com.efs.tracing.s_2;
import com.efs.tracing.t_2;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchpage.cms.MivoViaConfig;
import com.alrivik.startup.trace.ActivePromotionTrace;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MivoViaTraceHelper {

    /**
     * Created once by reportVideoGen under a lock, on first use; volatile so that the
     * double-checked null test on other threads sees the finished object.
     */
    private static volatile p_2 tracer;

    public static void reportTrace(String eventName, Map params, Boolean status) {
        l_2 spanBuilder = new l_2(eventName, MivoViaTraceHelper.tracer);
        spanBuilder.c();
        k_2 traceSpan = spanBuilder.k();
        // Keys are cast to String, so a map with non-String keys fails here with
        // ClassCastException.
        for (String key : (Set<String>) params.keySet()) {
            traceSpan.i(key, params.get(key));
        }
        // A null status sets no span status; reportVideoGen always passes null.
        if (status != null) {
            SpanStatus.SpanStatusCode ec = status.booleanValue() ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            traceSpan.l(ec, "");
        }
        traceSpan.b();
    }

    /**
     * Null values are skipped, so a null argument leaves its dimension key out of the event
     * instead of sending null.
     */
    public static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * mivovia_video_gen_search 事件上报
     *
     * @param content   内容
     * @param imgUrl    图片地址
     * @param dim1SizeId 对应维度1，经配置转换后上报
     * @param dim2Query  对应维度2
     * @param dim3Model  对应维度3
     * @param dim4Id     对应维度4
     * @param dim5Prompt 对应维度5
     * @param dim7IsDefaultResult 对应维度7
     */
    public static void reportVideoGen(
            String content,
            String imgUrl,
            String dim1SizeId,
            String dim2Query,
            String dim3Model,
            String dim4Id,
            String dim5Prompt,
            boolean dim7IsDefaultResult
    ) {
        Map<String, Object> params = new HashMap<>();
        putIfNotNull(params, "dim_0", "");
        String sizeTitle = MivoViaConfig.getInstance().getSizeTitleById(dim1SizeId);
        putIfNotNull(params, "dim_1", sizeTitle);
        putIfNotNull(params, "dim_2", dim2Query);
        putIfNotNull(params, "dim_3", dim3Model);
        putIfNotNull(params, "dim_4", dim4Id);
        putIfNotNull(params, "dim_5", dim5Prompt);

        // A logged-out user, or a logged-in one with no account info, stays 0; a multi-month VIP
        // gives 2; any other logged-in account gives 1.
        String vipType = "0";
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo == null || accountInfo.isMultiMonthVip()) {
                if (accountInfo != null && accountInfo.isMultiMonthVip()) {
                    vipType = "2";
                }
            } else {
                vipType = "1";
            }
        }
        putIfNotNull(params, "dim_6", vipType);
        // 默认结果 1 非默认结果 0
        putIfNotNull(params, "dim_7", dim7IsDefaultResult ? "1" : "0");

        putIfNotNull(params, "content", content);
        putIfNotNull(params, "img_url", imgUrl);

        String eventName = "mivovia_video_gen_search";

        // trace上报
        if (tracer == null) {
            synchronized (ActivePromotionTrace.class) {
                if (tracer == null) {
                    s_2 config = new s_2();
                    config.f = true;
                    int j = g_2.a;
                    q_2 tracerBuilder = t_2.a().c("video_generate_trace");
                    tracerBuilder.c(config);
                    tracer = tracerBuilder.a();
                }
            }
        }
        // Runs synchronously through run, not on another thread, with a null status.
        MivoViaTraceTask mivoViaTraceTask = new MivoViaTraceTask(eventName, params, null);
        try {
            mivoViaTraceTask.run();
        } catch (Exception e) {
            Log.e("MivoViaTraceHelper", "runSafe error", e);
        }

    }
}
