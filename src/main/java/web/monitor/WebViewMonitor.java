/*
 * Collects step timestamps and extra fields of web view load events in static maps keyed by web
 * view id, type and params, and uploads each key's data once its "end" step arrives. recordEvent
 * is the entry point: each step stores its time under the step name and merges the extra fields,
 * while an "end" with nothing recorded earlier is rejected. statCore removes the entry, adds
 * window-open timings, trace and frame ids, hands it to StatUploader and remembers the key so a
 * later end cannot upload it again. release drops a web view's pending data.
 */
package web.monitor;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil;
import com.alrivik.feature.searchweb.window.sgi.SgiLogger;
import com.alrivik.webcore.StatUploader;
import windowinfo.WindowOpenInfo;
import galrario.GalraRioRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebViewMonitor {
    /**
     * Key to a flat map of step names and extra field names to string values; entries leave on
     * upload or release.
     */
    private static Map<String, Map<String, String>> monitorMap = new HashMap<>();
    /**
     * Last step name recorded for each key.
     */
    private static Map<String, String> stepMap = new HashMap<>();
    /**
     * Keys already uploaded; contains scans the list linearly.
     */
    private static List<String> uploadedKeys = new ArrayList<>();
    /**
     * Id 42, type "load", params "p" give "42_load_p"; release matches on the leading "42_", which
     * "4_" cannot match.
     */
    private static String buildKey(int hashCode,String type, String params) {
        return hashCode + "_" + type + "_" + params;
    }

    public static boolean recordEvent(int webViewId, String type, String ev_ac, String params, JSONObject extra) {
        // All four inputs must be present, otherwise false is returned and nothing is stored.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(ev_ac) && !TextUtils.isEmpty(params) && extra != null) {
            SgiLogger.log("monitor put webViewId:" + webViewId + " type:" + type + " step:" + ev_ac + " params:" + extra, false);
            String key = buildKey(webViewId, type, params);
            Map<String, String> monitor = monitorMap.get(key);
            // An "end" with no earlier step is refused, since there would be nothing to upload.
            if ("end".equals(ev_ac) && monitor == null) {
                return false;
            }

            if (monitor == null) {
                monitor = new HashMap<>();
            }
            // Repeating a step overwrites its earlier time, and an extra field with the same name
            // as a step would replace that stamp.
            monitor.put(ev_ac, String.valueOf(System.currentTimeMillis()));
            stepMap.put(key, ev_ac);
            Iterator<String> keys = extra.keys();
            // The map is stored back only in this branch; an existing entry is the same object, so
            // this put matters only for a new one.
            if (keys != null) {
                while (keys.hasNext()) {
                    String k = keys.next();
                    try {
                        // Each value is stringified with opt; a failure on one field is swallowed
                        // so the remaining fields are still copied.
                        monitor.put(k, String.valueOf(extra.opt(k)));
                    } catch (Exception e) {

                    }
                }
                monitorMap.put(key, monitor);
            }
            // Uploads at once; true is returned even when statCore finds the key already uploaded.
            if ("end".equals(ev_ac)) {
                String frmId = GalraRioRegistry.getFrmIdForWebViewId(webViewId);
                statCore(webViewId, type, params, "end", frmId);
                SearchWindowUtil.onMonitorStep("end");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uploads the collected monitor data of a key once, together with the window timings.
     */
    private static void statCore(int webViewId, String type, String params, String evAc, String frmId) {
        SgiLogger.log("monitor getWebViewId:" + webViewId, false);
        String key = buildKey(webViewId, type, params);
        // Removed before the uploaded check, so data gathered again for an uploaded key is
        // dropped, not sent.
        Map<String, String> monitor = pollKey(key);
        if (monitor != null) {
            if (isUploaded(key)) {
                SgiLogger.log("monitor getWebViewId:" + webViewId + " data was uploaded.", false);
            } else {
                setUploaded(key);
                SgiLogger.log("monitor agg statCore webViewId:" + webViewId + " type:" + type + " ev_ac:" + evAc
                        + " monitorSize:" + monitor.size() + " getMonitor by removed:"
                        + (getMonitor(key) == null ? "true" : "false"), false);
                WindowOpenInfo openInfo = WebViewTimeStats.getWindowInfo(webViewId);
                long openTime;
                // Without window info the open time falls back to now, and that value is the
                // reference handed to every WebViewTimeStats getter below.
                if (openInfo == null) {
                    openTime = System.currentTimeMillis();
                } else {
                    openTime = openInfo.getOpenTime();
                }
                long webCoreTs = WebViewTimeStats.getWebCoreTime(openTime);
                long rpTs = WebViewTimeStats.getRpTime(openTime);
                long linTs = WebViewTimeStats.getLinTime(webViewId, openTime);
                long wvIsTs = WebViewTimeStats.getWvIsTime(webViewId, openTime);
                long wvIfTs = WebViewTimeStats.getWvIfTime(webViewId, openTime);
                String wvIe = openInfo != null && !TextUtils.isEmpty(openInfo.getWebViewIe()) ? openInfo.getWebViewIe() : "";
                monitor.put("w_frmid", frmId);
                monitor.put("w_bid", TraceHelper.getBizName());
                monitor.put("w_tm", String.valueOf(System.currentTimeMillis()));
                monitor.put("op_win", String.valueOf(openTime));
                monitor.put("wv_is_ts", String.valueOf(wvIsTs));
                monitor.put("wv_if_ts", String.valueOf(wvIfTs));
                monitor.put("wv_ie", wvIe);
                monitor.put("lin_ts", String.valueOf(linTs));
                monitor.put("rp_ts", String.valueOf(rpTs));
                monitor.put("webcore_ts", String.valueOf(webCoreTs));
                monitor.put("upload_scene", evAc);
                // Open status defaults to "online" when the window info or its status is missing.
                monitor.put("op_st", openInfo != null && !TextUtils.isEmpty(openInfo.getOpenStatus()) ? openInfo.getOpenStatus() : "online");
                monitor.put("w_wv_traceid", GalraRioRegistry.getTraceIdForWebViewId(webViewId));
                SgiLogger.log(monitor.toString(), false);
                // Sent as "jssdkidx" with the whole merged map, so the fields added above replace
                // any same-named extra fields.
                StatUploader.upload("jssdkidx", monitor);
            }
        }
    }

    /**
     * Drops what was collected for a web view that goes away: its monitor entries that never
     * reached "end" and its window timings. Uploaded keys stay remembered.
     */
    public static void release(int webViewId) {
        String prefix = webViewId + "_";
        // Removes every key that starts with this web view's id prefix.
        monitorMap.keySet().removeIf(key -> key.startsWith(prefix));
        stepMap.keySet().removeIf(key -> key.startsWith(prefix));
        WebViewTimeStats.release(webViewId);
        WebViewStats.release(webViewId);
    }

    private static Map<String, String> pollKey(String key) {
        // Returns null when the key has no entry.
        return monitorMap.remove(key);
    }

    private static boolean isUploaded(String key) {
        return uploadedKeys.contains(key);
    }

    private static boolean setUploaded(String key) {
        return uploadedKeys.add(key);
    }

    private static Map<String, String> getMonitor(String key) {
        return monitorMap.get(key);
    }
}
