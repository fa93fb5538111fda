/*
 * Sends camera-recovery telemetry through StatAgent. Each event has id 19999 and a map of string
 * arguments tagged with the runtime session. reportInit reads the last exit's document count, page
 * and crash SDK exit type. It stores whether recovery may be needed in a static field, and the
 * later reports send that field as s_c_r, so they should run after reportInit; before it they send
 * -1. reportQueryResult counts its own calls, and reportCheckShow reports that count too.
 */
package com.alrivik.feature.study.main.recover;

import com.uc.crashsdk.export.CrashApi;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.study.edit.PaperRecoveryManager;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;

import logging.Logger2;

import java.util.HashMap;
import java.util.List;

public class CameraRecoverStat {
    // -1 until reportInit has run, then 1 if the last session may be recovered, else 0
    private static int recoverySessionCount = -1;
    /**
     * Number of reportQueryResult calls so far in this process; reportCheckShow reads it as c_r_c
     * but never changes it.
     */
    private static int queryResultCount = 0;

    public static void reportInit() {
        try {
            boolean needRecover = false;
            int docCount = CameraRecoverController.getLastExitDocCount();
            String page = CameraRecoverController.getLastExitPage();
            boolean crashApiMissing = true;
            // Stays -1 when the crash API is unavailable, and is sent that way as crash_type.
            int crashType = -1;
            CrashApi api = CrashSDKWrapper.getCrashApi();
            if (api != null) {
                crashApiMissing = false;
                crashType = api.getLastExitType();
                // Recovery is possible only when the last exit type is not 1 and at least one
                // document was open, e.g. type 2 with 3 docs gives true, while type 1 gives false
                // whatever the count.
                needRecover = crashType != 1 && docCount > 0;
            }
            // Stored before the send check, so later reports see 0 even when no init event is
            // sent.
            recoverySessionCount = needRecover ? 1 : 0;
            // An init event goes out when the crash SDK is missing or recovery is possible; an
            // exit that cannot be recovered with the SDK present sends nothing.
            if (crashApiMissing || needRecover) {
                HashMap<String, String> args = new HashMap<>();
                args.put("doc_count", "" + docCount);
                args.put("page_name", "" + page);
                args.put("c_i_e", PaperRecoveryManager.isLastExitInEditWindow() ? "1" : "0");
                args.put("crash_type", "" + crashType);

                // Equals needRecover, so it is "0" in the case where the event is sent only
                // because the crash API is missing.
                args.put("may_rec", recoverySessionCount == 0 ? "0" : "1");
                args.put("ev_ct", "visual");
                args.put("c_r_s", RuntimeSettings.getRuntimeSession());
                StatAgent.onCustomEvent(null, 19999, "camera_recovery_init", null, null, null, args);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; if it happens before the field is set,
            // recoverySessionCount keeps its earlier value, -1 on a first call.
            Logger2.onException();
        }
    }

    public static void reportQuery(String trigger) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("c_r_s", RuntimeSettings.getRuntimeSession());
        args.put("s_c_r", String.valueOf(recoverySessionCount));
        args.put("trigger", trigger);
        StatAgent.onCustomEvent(null, 19999, "camera_recovery_query", null, null, null, args);
    }

    public static void reportQueryResult(boolean recover, String reason1, String reason2) {
        // Incremented before the event is built, so the first result reports c_r_c as 1.
        queryResultCount += 1;
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("c_r_s", RuntimeSettings.getRuntimeSession());
        args.put("need_rec", recover ? "1" : "0");
        args.put("s_c_r", String.valueOf(recoverySessionCount));
        args.put("c_r_c", String.valueOf(queryResultCount));
        args.put("msg1", reason1);
        args.put("msg2", reason2);
        StatAgent.onCustomEvent(null, 19999, "camera_recovery_query_result", null, null, null, args);
    }

    public static void reportCheckShow(boolean show, String reason1, String reason2) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("c_r_s", RuntimeSettings.getRuntimeSession());
        args.put("s_c_r", String.valueOf(recoverySessionCount));
        // Reports how many query results came before this check, 0 if none.
        args.put("c_r_c", String.valueOf(queryResultCount));
        args.put("will_s", show ? "1" : "0");
        args.put("msg1", reason1);
        args.put("msg2", reason2);
        StatAgent.onCustomEvent(null, 19999, "camera_recovery_check_show", null, null, null, args);
    }

    public static void reportCreateSession(String session, boolean success) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("c_r_s", RuntimeSettings.getRuntimeSession());
        args.put("s_c_r", String.valueOf(recoverySessionCount));

        args.put("ses", session);
        args.put("suc", success ? "1" : "0");
        StatAgent.onCustomEvent(null, 19999, "camera_recovery_create_session", null, null, null, args);
    }

    public static void reportDeleteSession(String session) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("c_r_s", RuntimeSettings.getRuntimeSession());
        args.put("s_c_r", String.valueOf(recoverySessionCount));
        args.put("ses", session);
        StatAgent.onCustomEvent(null, 19999, "camera_recovery_delete_session", null, null, null, args);
    }

    public static void reportClearSession(List<SessionItem> items, boolean outDelete) {
        // A null list sends no event, while an empty list sends one with an empty ses.
        if (items == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (SessionItem item : items) {
            // Each id is followed by a semicolon, so ids a and b give "a;b;".
            sb.append(item.getSessionId()).append(";");
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("c_r_s", RuntimeSettings.getRuntimeSession());
        args.put("s_c_r", String.valueOf(recoverySessionCount));
        args.put("ses", sb.toString());
        args.put("out_d", outDelete ? "1" : "0");
        StatAgent.onCustomEvent(null, 19999, "camera_recovery_clear_session", null, null, null, args);
    }
}
