package app.sync;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

/**
 * Stats of the cloud sync switches' own sync: fetching them from the server and saving a changed
 * one there, each with its start, success and failure (code and message).
 */
public final class SyncSettingStats {
    private static final String PAGE = "page_cloud_sync_setting";

    /** How many setting uploads to the server this process has started (reportStartSyncToRemote). */
    public static int syncCount;

    private SyncSettingStats() {
    }

    private static void report(String action, String result, int errCode, String errMsg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("result", result);
        if (errCode != 0) {
            params.put("err_code", String.valueOf(errCode));
        }
        if (errMsg != null) {
            params.put("err_msg", errMsg);
        }
        StatAgent.onEvent(StatAgent.EVENT_CUSTOM,
                StatEvent.create(PAGE, "sync_setting_" + action + "_" + result, ParamBuilder.build("cloud_sync", "setting", action)),
                params);
    }

    public static void reportStartFetchRemote() {
        report("fetch", "start", 0, null);
    }

    public static void reportFetchRemoteSuccess() {
        report("fetch", "success", 0, null);
    }

    public static void reportFetchRemoteFailure(int errCode, String errMsg) {
        report("fetch", "failure", errCode, errMsg);
    }

    public static void reportStartSyncToRemote() {
        syncCount++;
        report("upload", "start", 0, null);
    }

    public static void reportSyncToRemoteSuccess() {
        report("upload", "success", 0, null);
    }

    public static void reportSyncToRemoteFailure(int errCode, String errMsg) {
        report("upload", "failure", errCode, errMsg);
    }
}
