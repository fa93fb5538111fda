/*
 * Sends Walle camera statistics as custom StatAgent events and mirrors each one to the log. Every
 * report builds a string map holding "ev_ct" as "camera_tech" and the module name, and encodes
 * booleans as "1" or "0" and numbers with String.valueOf. It then logs a copy through logDebug and
 * sends the map under event id 19999 with its own event name. The Detail overload of
 * reportActionStat wraps the map-based one.
 */
package com.alrivik.feature.study.main.duguang;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import device.CpuCoreCounter;

public class WalleStatReporter {

    private static void logDebug(String tag, HashMap<String, String> params) {
        // Each entry becomes "key:value; ", in HashMap iteration order, so the order is not fixed.
        // For example, a tag "support" with one entry success=1 logs "support : success:1; ".
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> item : params.entrySet()) {
            builder.append(item.getKey()).append(":").append(item.getValue()).append("; ");
        }
        ULog.i("QS_Walle", tag + " : " + builder);
    }

    public static void reportSupportStat(String moduleName, boolean support, boolean hasWalle, boolean isRealtime) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "camera_tech");
        // String concatenation turns the hardware level into text.
        hashMap.put("hw_level", "" + CpuCoreCounter.getHardwareLevel());
        hashMap.put("support", support ? "1" : "0");
        hashMap.put("hw_support", hasWalle ? "1" : "0");
        hashMap.put("rt_support", isRealtime ? "1" : "0");
        hashMap.put("module_name", moduleName);
        // The logged copy is a separate map object from the one handed to StatAgent.
        logDebug("support", new HashMap<>(hashMap));
        StatAgent.onCustomEvent(null, 19999, "camera_walle_realtime_support", null, null, null, hashMap);
    }

    public static void reportActionStat(String moduleName, String action, boolean success, HashMap<String, String> params) {
        // A null map is replaced with a new one. Otherwise the caller's own map is written into,
        // and any "ev_ct", "action", "success" and "module_name" keys it holds are overwritten.
        if(params == null){
            params = new HashMap<>();
        }
        params.put("ev_ct", "camera_tech");
        params.put("action", action);
        params.put("success", success ? "1" : "0");
        params.put("module_name", moduleName);
        logDebug("support", new HashMap<>(params));
        StatAgent.onCustomEvent(null, 19999, "camera_walle_realtime_action", null, null, null, params);
    }

    /** Gives the detail of an action stat (such as its costs) when the stat is sent. */
    public interface Detail {
        String get();
    }

    /**
     * The same as {@link #reportActionStat(String, String, boolean, HashMap)} with a fresh map that
     * holds the action's detail under "detail".
     */
    public static void reportActionStat(String moduleName, String action, boolean success, Detail detail) {
        // The detail is read once, at call time, and a null Detail adds no "detail" key.
        HashMap<String, String> params = new HashMap<>();
        if (detail != null) {
            params.put("detail", detail.get());
        }
        reportActionStat(moduleName, action, success, params);
    }

    public static void reportActiveStat(String moduleName, boolean active) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "camera_tech");
        hashMap.put("module_name", moduleName);
        hashMap.put("walle", active ? "1" : "0");
        logDebug("real_time_detector", new HashMap<>(hashMap));
        StatAgent.onCustomEvent(null, 19999, "camera_walle_realtime_active", null, null, null, hashMap);
    }

    public static void reportFrameProcessStat(String moduleName, long f_frame_pre_tm, long f_frame_tm, long f_get_exe_tm, long f_mnn_tm, long f_python_tm,
            double frame_pre_tm, double frame_tm, double not_f_frame_tm, double frame_get_exe_tm, double frame_mnn_tm, double frame_python_tm, long init_exe_tm, long frame_num) {
        // Thirteen measured values plus "ev_ct" and "module_name" give fifteen entries, each keyed
        // by its parameter's own name. Longs print as integers and doubles always with a decimal
        // point, so 12 prints as "12.0".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "camera_tech");
        hashMap.put("module_name", moduleName);
        hashMap.put("f_frame_pre_tm", String.valueOf(f_frame_pre_tm));
        hashMap.put("f_frame_tm", String.valueOf(f_frame_tm));
        hashMap.put("f_get_exe_tm", String.valueOf(f_get_exe_tm));
        hashMap.put("f_mnn_tm", String.valueOf(f_mnn_tm));
        hashMap.put("f_python_tm", String.valueOf(f_python_tm));
        hashMap.put("frame_pre_tm", String.valueOf(frame_pre_tm));
        hashMap.put("frame_tm", String.valueOf(frame_tm));
        hashMap.put("not_f_frame_tm", String.valueOf(not_f_frame_tm));
        hashMap.put("frame_get_exe_tm", String.valueOf(frame_get_exe_tm));
        hashMap.put("frame_mnn_tm", String.valueOf(frame_mnn_tm));
        hashMap.put("frame_python_tm", String.valueOf(frame_python_tm));
        hashMap.put("init_exe_tm", String.valueOf(init_exe_tm));
        hashMap.put("frame_num", String.valueOf(frame_num));
        logDebug("walle_process", new HashMap<>(hashMap));
        StatAgent.onCustomEvent(null, 19999, "camera_walle_realtime_frame_process", null, null, null, hashMap);
    }
}
