/*
 * Sends note-recording telemetry through StatAgent: the recording lifecycle (start, pause, resume,
 * stop, error), the speech WebSocket connection (start connect, connect, disconnect, error),
 * import results, and floating-ball show and click events. Every performance report builds a fresh
 * string map from its arguments. It passes that map, with one of the prebuilt StatEvent constants,
 * to customEvent, always with the same numeric code. The floating-ball reports go through
 * pageEvent instead, and they read the current note id from the shared ASRRecordClient instance.
 * Nothing is stored between calls, so the methods can be called in any order.
 */
package app.asr;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.asr.ASRRecordClient;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

public class AsrNoteStats {

    /**
     * Page name used by every prebuilt StatEvent below. DMC_PAGE_CLOUDDRIVE further down holds the
     * same string, so changing one without the other splits this page's events under two names.
     */
    public static final String ASR_NOTE_DMC_PAGE = "page_clouddrive_asr_note";
    /**
     * Each event name is used by exactly one StatEvent constant below, so renaming one changes
     * only that report.
     */
    public static final String EVENT_RECORD_START = "asr_note_record_start";
    public static final String EVENT_RECORD_PAUSE = "asr_note_record_pause";
    public static final String EVENT_RECORD_RESUME = "asr_note_record_resume";
    public static final String EVENT_RECORD_STOP = "asr_note_record_stop";
    public static final String EVENT_RECORD_ERROR = "asr_note_record_error";
    public static final String EVENT_WS_START_CONNECT = "asr_note_ws_start_connect";
    public static final String EVENT_WS_CONNECT = "asr_note_ws_connect";
    public static final String EVENT_WS_DISCONNECT = "asr_note_ws_disconnect";
    public static final String EVENT_WS_ERROR = "asr_note_ws_error";
    public static final String EVENT_IMPORT_RESULT = "asr_note_import_result";

    /**
     * This page and action are passed to every StatEvent below, so all performance events share
     * one page parameter and one action name.
     */
    public static final String SPM_PAGE_ASR_NOTE = "asr_note";
    public static final String SPM_ACTION_ASR_NOTE_PERF = "asr_note_perf";
    /**
     * Built once when the class is loaded and reused by every call to the matching report method;
     * the ten constants differ only in their event name.
     */
    public static final StatEvent recordStartEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_RECORD_START, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);
    public static final StatEvent recordPauseEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_RECORD_PAUSE, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);
    public static final StatEvent recordResumeEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_RECORD_RESUME, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);
    public static final StatEvent recordStopEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_RECORD_STOP, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);
    public static final StatEvent recordErrorEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_RECORD_ERROR, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);
    public static final StatEvent wsStartConnectEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_WS_START_CONNECT, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);
    public static final StatEvent wsConnectEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_WS_CONNECT, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);
    public static final StatEvent wsDisconnectEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_WS_DISCONNECT, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);
    public static final StatEvent wsErrorEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_WS_ERROR, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);
    public static final StatEvent importResultEvent = StatEvent.create(ASR_NOTE_DMC_PAGE, EVENT_IMPORT_RESULT, ParamBuilder.ofPage(SPM_PAGE_ASR_NOTE), SPM_ACTION_ASR_NOTE_PERF);

    /**
     * Shorthand for a start report without an error: it sends error code "0" and an empty message,
     * and takes success from result.
     */
    public static void reportRecordStartSimple(final String note_id,final String record_path, final boolean result) {
        reportRecordStart(note_id, record_path, result, "0", "");
    }

    /**
     * success is sent as "1" or "0". The error fields are copied as given even when result is
     * true. HashMap accepts null values, so a null argument is put into the map as null.
     */
    public static void reportRecordStart(final String note_id,final String record_path, final boolean result, String error_code, String error_msg) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("note_id", note_id);
        paramMap.put("record_path", record_path);
        paramMap.put("error_code", error_code);
        paramMap.put("error_msg", error_msg);
        paramMap.put("success", result ? "1" : "0");
        StatAgent.customEvent(19999, recordStartEvent, paramMap);
    }

    /**
     * duration is turned into its decimal string, so 15300 becomes "15300"; its unit is whatever
     * the caller passes.
     */
    public static void reportRecordStop(final String note_id, final String record_path, final long duration) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("note_id", note_id);
        paramMap.put("record_path", record_path);
        paramMap.put("record_duration", String.valueOf(duration));
        StatAgent.customEvent(19999, recordStopEvent, paramMap);
    }

    /**
     * Same fields as the stop report plus reason; pause and resume send identical maps and differ
     * only in their event.
     */
    public static void reportRecordPause(final String note_id, final String record_path, final long duration, final String reason) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("note_id", note_id);
        paramMap.put("record_path", record_path);
        paramMap.put("record_duration", String.valueOf(duration));
        paramMap.put("reason", reason);
        StatAgent.customEvent(19999, recordPauseEvent, paramMap);
    }

    public static void reportRecordResume(final String note_id, final String record_path, final long duration, final String reason) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("note_id", note_id);
        paramMap.put("record_path", record_path);
        paramMap.put("record_duration", String.valueOf(duration));
        paramMap.put("reason", reason);
        StatAgent.customEvent(19999, recordResumeEvent, paramMap);
    }

    /**
     * Unlike reportRecordStart, no success flag is sent here; the event name itself marks the
     * failure.
     */
    public static void reportRecordError(final String note_id, final String record_path, final long duration, final String error_code, final String error_msg) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("note_id", note_id);
        paramMap.put("record_path", record_path);
        paramMap.put("record_duration", String.valueOf(duration));
        paramMap.put("error_code", error_code);
        paramMap.put("error_msg", error_msg);
        StatAgent.customEvent(19999, recordErrorEvent, paramMap);
    }

    /**
     * ws_reqid is sent under the key "req_id" in every WebSocket report, so the start-connect,
     * connect, disconnect and error events of one connection can be matched by that value.
     */
    public static void reportWsStartConnect(final String note_id, final String lang, final String ws_reqid) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("note_id", note_id);
        paramMap.put("lang", lang);
        paramMap.put("req_id", ws_reqid);
        StatAgent.customEvent(19999, wsStartConnectEvent, paramMap);
    }

    public static void reportWsConnect(final String note_id, final String lang, final String ws_reqid) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("note_id", note_id);
        paramMap.put("lang", lang);
        paramMap.put("req_id", ws_reqid);
        StatAgent.customEvent(19999, wsConnectEvent, paramMap);
    }

    /**
     * connect_duration carries duration as a decimal string, next to the error fields that
     * describe why the connection ended.
     */
    public static void reportWsDisconnect(final String note_id, final String lang, final long duration, final String error_code, final String error_msg, final String ws_reqid) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("note_id", note_id);
        paramMap.put("lang", lang);
        paramMap.put("connect_duration", String.valueOf(duration));
        paramMap.put("error_code", error_code);
        paramMap.put("error_msg", error_msg);
        paramMap.put("req_id", ws_reqid);
        StatAgent.customEvent(19999, wsDisconnectEvent, paramMap);
    }

    public static void reportWsError(final String note_id, final String lang, final String error_code, final String error_msg, final String ws_reqid) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("note_id", note_id);
        paramMap.put("lang", lang);
        paramMap.put("error_code", error_code);
        paramMap.put("error_msg", error_msg);
        paramMap.put("req_id", ws_reqid);
        StatAgent.customEvent(19999, wsErrorEvent, paramMap);
    }

    // 参数上报接口
    public static void reportImportResult(final String import_type, final String import_path, final String import_result) {
        // The three arguments are stored under the short keys type, path and result; unlike the
        // recording and WebSocket reports, no note id is attached.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("type", import_type);
        paramMap.put("path", import_path);
        paramMap.put("result", import_result);
        StatAgent.customEvent(19999, importResultEvent, paramMap);
    }

    // -------------------------- 点击上报 start --------------------------
    // 点击上报接口
    public static final String DMC_PAGE_CLOUDDRIVE = "page_clouddrive_asr_note";
    /**
     * ev_ct value sent with both floating-ball reports.
     */
    public static final String EV_CT =  "clouddrive";

    /**
     * Show report: note_id is read from the shared ASRRecordClient at call time and left out of
     * the map when that client has none. label goes to pageEvent directly, and the control path is
     * fixed to asr_note, floatball, ball_show.
     */
    public static void reportFloatBallShow(final String label) {
        HashMap<String, String> paramMap = new HashMap<>();
        String noteId = ASRRecordClient.getInstance().getNoteId();
        paramMap.put("ev_ct", EV_CT);
        if(noteId != null){
            paramMap.put("note_id", noteId);
        }
        StatAgent.pageEvent(DMC_PAGE_CLOUDDRIVE, 2201, label, null, null, ParamBuilder.ofControl("asr_note", "floatball", "ball_show"), paramMap);
    }

    /**
     * Click report: the map is built the same way as in the show report, but the second and third
     * parts of the control path come from type and ctl_name, and the numeric code passed to
     * pageEvent differs.
     */
    public static void reportFloatBallClick(final String type, final String ctl_name, final String label) {
        HashMap<String, String> paramMap = new HashMap<>();
        String noteId = ASRRecordClient.getInstance().getNoteId();
        paramMap.put("ev_ct", EV_CT);
        if(noteId != null){
            paramMap.put("note_id", noteId);
        }
        StatAgent.pageEvent(DMC_PAGE_CLOUDDRIVE, 2101, label, null, null, ParamBuilder.ofControl("asr_note", type, ctl_name), paramMap);
    }

}
