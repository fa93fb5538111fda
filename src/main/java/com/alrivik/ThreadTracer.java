/*
 * Samples the process thread count from /proc every 20 seconds on a handler bound to the worker
 * looper. It keeps the highest count seen and persists it as JSON in SettingFlags under
 * "key_thread_trace", together with the time since first draw and the page then shown. On a later
 * run, restoreTraceInfo loads that record, reports it as a stat event and makes it the baseline
 * that new peaks must beat. A config value read in the constructor decides whether the public
 * methods do anything. The sampler and the restore both run on one looper, so every read and write
 * of traceInfo happens on that thread.
 */
package com.alrivik;

import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fv2.KeyValueStore;
import pagestate.PageState;
import sampling.ThreadPeakConfig;
import app.camera.contract.StatEvent;
import util.StringUtils2;

public class ThreadTracer {

    private final Handler handler = new Handler(ThreadManager.getWorkerLooper());
    /**
     * Current peak record; restoreTraceInfo replaces it whole, and countTask updates it in place.
     */
    private TraceInfo traceInfo = new TraceInfo();
    // 每 20 秒读取一次进程线程数，记录峰值
    private final Runnable countTask = new Runnable() {
        @Override
        public void run() {
            BufferedReader breader = null;
            int threadNum = 0;
            try {
                // The status file's lines are joined without separators, which the regex tolerates
                // because \d+ stops at the first non-digit.
                File statusFile = new File("/proc/" + Process.myPid() + "/status");
                breader = new BufferedReader(new FileReader(statusFile));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = breader.readLine()) != null) {
                    sb.append(line);
                }
                String status = sb.toString();
                // Captures the number after "Threads:" and one whitespace character; for example,
                // "Threads:\t57" gives 57.
                Matcher m = Pattern.compile("Threads:\\s(\\d+)").matcher(status);
                String threads = null;
                if (m.find() && m.groupCount() >= 1) {
                    threads = m.group(1);
                }
                if (threads != null) {
                    threadNum = Integer.parseInt(threads);
                }
            } catch (Exception ex) {
            } finally {
                if (breader != null) {
                    try {
                        breader.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            // A failed read leaves threadNum at 0, which never beats the record. So an error skips
            // the update, but the task still reschedules.
            if (threadNum > traceInfo.maxThreadCount) {
                traceInfo.maxThreadCount = threadNum;
                // Milliseconds since first draw; for example, a peak at 45000 with first draw at
                // 30000 stores 15000.
                traceInfo.sinceFt = System.currentTimeMillis() - RuntimeSettings.sFirstDrawTimeMillis;
                traceInfo.curPage = PageState.currentPageName;
                Objects.toString(traceInfo);
                SettingFlags.putString("key_thread_trace", JSON.toJSONString(traceInfo));
            }
            // Re-posts itself unconditionally, so sampling continues until stopTracing removes the
            // pending post.
            handler.postDelayed(countTask, 20000L);
        }
    };

    /**
     * Static but assigned in the constructor; getInstance builds the singleton before any instance
     * method can read it.
     */
    private static boolean enabled = true;

    public ThreadTracer() {
        // A value of 0 or less disables tracing and 1 enables it. Any other value goes to
        // ThreadPeakConfig.resolve, and tracing is enabled only when that returns 1.
        int switchValue = StringUtils2.toInt(KeyValueStore.getString("sanxia_thread_peak_trace_config", String.valueOf(0)), 0);
        if (switchValue <= 0) {
            enabled = false;
        } else if (switchValue == 1) {
            enabled = true;
        } else {
            int bizValue = ThreadPeakConfig.resolve(0, switchValue);
            enabled = (bizValue == 1);
        }
    }

    /**
     * Holder idiom: class initialisation builds the instance on the first getInstance call,
     * exactly once across threads.
     */
    private static final class InstanceHolder {

        private static final ThreadTracer instance = new ThreadTracer();

        static ThreadTracer get() {
            return instance;
        }
    }

    public static ThreadTracer getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Flattens the record into string values and commits it as a Thread_trace stat event.
     */
    private void reportTraceInfo(TraceInfo info) {
        HashMap<String, String> map = new HashMap<>();
        map.put("max_thread", String.valueOf(info.maxThreadCount));
        map.put("cur_page", info.curPage);
        map.put("th_sc_ft", String.valueOf(info.sinceFt));
        StatAgent.commitEvent(19999, StatEvent.ofBasic("Thread_trace", "thread_trace", null), map);
    }

    public void restoreTraceInfo() {
        if (!enabled) {
            return;
        }

        // Posted to the same handler as countTask, so if it is called before startTracing the
        // restore runs first and the loaded peak becomes the baseline.
        handler.post(() -> {
            String json = SettingFlags.getString("key_thread_trace");
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A malformed string throws inside parseObject and is swallowed, leaving the
                    // current record untouched.
                    TraceInfo info = JSON.parseObject(json, TraceInfo.class);
                    if (info != null) {
                        traceInfo = info;
                        Objects.toString(info);
                        reportTraceInfo(info);
                    }
                } catch (Throwable ignore) {
                }
            }
        });
    }

    public void startTracing() {
        if (!enabled) {
            return;
        }
        // Clearing first stops repeated calls from running two sampling chains.
        handler.removeCallbacks(countTask);
        handler.post(countTask);
    }

    public void stopTracing() {
        if (!enabled) {
            return;
        }
        // Removes the pending sample; the stored record stays in SettingFlags.
        handler.removeCallbacks(countTask);
    }

    @Keep
    public static class TraceInfo {
        public int maxThreadCount;
        public long sinceFt;
        public String curPage;

        @Override
        public String toString() {
            return "TraceInfo{" +
                    "maxThreadCount=" + maxThreadCount +
                    ", sinceFt=" + sinceFt +
                    ", curPage='" + curPage + '\'' +
                    '}';
        }
    }
}
