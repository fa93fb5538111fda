/*
 * Reports upload task lifecycle events to StatAgent under event id 19999. Each report starts from
 * a fresh map holding the task's id, m3u8 flag and state, adds fields specific to the event, and
 * sends the map under its own action name. Conversion success and failure share the action
 * "video_upload_convert_ret" and differ by success "1" or "0". The clean result follows the same
 * success pattern.
 */
package app.upload;

import com.alrivik.business.stat.StatAgent;

import uploadtask.UploadTask;

import java.util.HashMap;
import java.util.Map;

public class UploadStats {

    /**
     * Builds a new HashMap on each call, so callers can add keys freely; a null task yields an
     * empty map here.
     */
    private static Map<String, String> buildStatParams(UploadTask task) {
        HashMap<String, String> params = new HashMap<>();
        if (task != null) {
            params.put("id", String.valueOf(task.getId()));
            params.put("m3u8", task.isM3u8() ? "1" : "0");
            params.put("state", String.valueOf(task.getState()));
        }
        return params;
    }

    public static void reportAbandon(UploadTask task) {
        Map<String, String> params = buildStatParams(task);
        // Unlike the other reports, this one reads the task itself, so it needs a non-null task.
        params.put("valid", task.isValid() ? "1" : "0");
        sendStat("video_upload_task_abandon", params);
    }

    public static void reportEntryClick(UploadTask task) {
        Map<String, String> params = buildStatParams(task);
        sendStat("video_upload_entry_click", params);
    }

    public static void reportConvertFail(UploadTask task, long cost, int errCode, String errMsg) {
        Map<String, String> params = buildStatParams(task);
        params.put("success", "0");
        params.put("cost", String.valueOf(cost));
        // Only failures carry err_code and err_msg, and a null message is sent as an empty string.
        params.put("err_code", String.valueOf(errCode));
        params.put("err_msg", errMsg == null ? "" : errMsg);
        sendStat("video_upload_convert_ret", params);
    }

    public static void reportConvertStart(UploadTask task) {
        Map<String, String> params = buildStatParams(task);
        sendStat("video_upload_convert_start", params);
    }

    public static void reportConvertSuccess(UploadTask task, long cost) {
        Map<String, String> params = buildStatParams(task);
        params.put("success", "1");
        params.put("cost", String.valueOf(cost));
        sendStat("video_upload_convert_ret", params);
    }

    public static void reportCleanStart(UploadTask task) {
        Map<String, String> params = buildStatParams(task);
        sendStat("video_upload_task_cclean", params);
    }

    public static void reportCleanResult(UploadTask task, boolean success) {
        Map<String, String> params = buildStatParams(task);
        params.put("success", success ? "1" : "0");
        sendStat("video_upload_task_cclean_ret", params);
    }

    /**
     * cost is sent as given; UploadTaskManager passes -1 when the task's creation time is not
     * positive.
     */
    public static void reportComplete(UploadTask task, long cost) {
        Map<String, String> params = buildStatParams(task);
        params.put("cost", String.valueOf(cost));
        sendStat("video_upload_task_complete", params);
    }

    public static void reportDelete(UploadTask task) {
        Map<String, String> params = buildStatParams(task);
        sendStat("video_upload_task_delete", params);
    }

    public static void reportSubmit(UploadTask task) {
        Map<String, String> params = buildStatParams(task);
        sendStat("video_upload_task_submit", params);
    }

    /**
     * The id is fixed and the first argument and the three middle arguments are always null, so
     * only act and params vary.
     */
    private static void sendStat(String act, Map<String, String> params) {
        StatAgent.onEvent(null, 19999, act, null, null, null, params);
    }
}
