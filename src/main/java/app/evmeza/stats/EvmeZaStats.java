/*
 * Builds parameter maps and sends the web-save statistics events defined in EvmeZaEvents through
 * StatAgent. Session-based methods start from buildBaseParams, which adds url, title and a text
 * enter_from. Output-step methods add format and page size on top through buildOutputParams.
 * Events shown to the user go out with trackExposure, and user actions go out with trackClick. The
 * save-to-PDF and save-to-note methods take their values as arguments instead of reading an
 * EvmeZaSession.
 */
package app.evmeza.stats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.evmeza.EvmeZaSession;

import java.util.HashMap;

/**
 *
 * 统计工具类
 *
 */
public class EvmeZaStats {

    /**
     * Maps the numeric source to enter_from as follows: 0 is tool_box, 1 is longpress_menu, 2 is
     * recommend and 3 is extract_content_bar. Any other value, such as 4 or -1, gives an empty
     * string rather than an error.
     */
    private static HashMap<String, String> buildBaseParams(String url, String title, int from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("title", title);
        String fromString = "";

        if (from == 0) {
            fromString = "tool_box";
        } else if (from == 1) {
            fromString = "longpress_menu";
        } else if (from == 2) {
            fromString = "recommend";
        } else if (from == 3) {
            fromString = "extract_content_bar";
        }

        map.put("enter_from", fromString);
        return map;
    }

    private static HashMap<String, String> buildOutputParams(String url, String title, int from, boolean pdf, boolean split) {
        HashMap<String, String> map = buildBaseParams(url, title, from);
        map.put("output_format", pdf ? "pdf" : "pic");
        // page_size records whether the output is split into A4 pages or kept as one long page;
        // reportSaveAsPdfStart uses the same two values.
        map.put("page_size", split ? "slit_a4" : "long_page");
        return map;
    }

    /**
     * Takes title before url, which is the reverse of the save-to-PDF methods, and passes
     * enter_from through as text without the numeric mapping.
     */
    public static void reportSaveToNoteNoticeClick(String title, String url, String enterFrom, String buttonName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("title", title);
        map.put("enter_from", enterFrom);
        map.put("button_name", buttonName);
        StatAgent.trackClick(EvmeZaEvents.saveToNoteNoticeClick, map);

    }

    public static void reportSaveAsFormatSelect(EvmeZaSession session) {
        HashMap<String, String> map = buildBaseParams(session.url, session.title, session.source);
        StatAgent.trackExposure(EvmeZaEvents.saveAsFormatSelect, map);
    }

    public static void reportSaveAsFormatSelectClick(EvmeZaSession session, String buttonName) {
        HashMap<String, String> map = buildBaseParams(session.url, session.title, session.source);
        map.put("button_name", buttonName);
        StatAgent.trackClick(EvmeZaEvents.saveAsFormatSelectClick, map);
    }

    /**
     * The failed exposure and the failed click both add failed_reason on top of the output
     * parameters, so both carry the same reason field.
     */
    public static void reportSaveAsOutputFailed(EvmeZaSession session, String failedReason) {
        HashMap<String, String> map = buildOutputParams(session.url, session.title, session.source, session.isPdf, session.isSplit);
        map.put("failed_reason", failedReason);
        StatAgent.trackExposure(EvmeZaEvents.saveAsOutputFailed, map);
    }

    public static void reportSaveAsOutputFailedClick(EvmeZaSession session, String failedReason, String buttonName) {
        HashMap<String, String> map = buildOutputParams(session.url, session.title, session.source, session.isPdf, session.isSplit);
        map.put("failed_reason", failedReason);
        map.put("button_name", buttonName);
        StatAgent.trackClick(EvmeZaEvents.saveAsOutputFailedClick, map);
    }

    public static void reportSaveAsOutputSucceeded(EvmeZaSession session) {
        HashMap<String, String> map = buildOutputParams(session.url, session.title, session.source, session.isPdf, session.isSplit);
        // Duration is the session's end time minus its start time, in whatever unit those fields
        // hold. File size is divided by 1024 with integer division, so 2560 becomes 2.
        map.put("output_duration", String.valueOf(session.saveEndTime - session.saveStartTime));
        map.put("file_size", String.valueOf(session.fileSize / 1024));
        StatAgent.trackExposure(EvmeZaEvents.saveAsOutputSucceeded, map);
    }

    public static void reportSaveAsOutputSucceededClick(EvmeZaSession session, String buttonName) {
        HashMap<String, String> map = buildOutputParams(session.url, session.title, session.source, session.isPdf, session.isSplit);
        map.put("output_duration", String.valueOf(session.saveEndTime - session.saveStartTime));
        map.put("file_size", String.valueOf(session.fileSize / 1024));
        map.put("button_name", buttonName);
        StatAgent.trackClick(EvmeZaEvents.saveAsOutputSucceededClick, map);
    }

    public static void reportSaveAsOutputting(EvmeZaSession session) {
        HashMap<String, String> map = buildOutputParams(session.url, session.title, session.source, session.isPdf, session.isSplit);
        StatAgent.trackExposure(EvmeZaEvents.saveAsOutputting, map);
    }

    /**
     * Cancelling during output is a user action, so it is sent as a click with the output
     * parameters and no button_name.
     */
    public static void reportSaveAsOutputtingCancel(EvmeZaSession session) {
        HashMap<String, String> map = buildOutputParams(session.url, session.title, session.source, session.isPdf, session.isSplit);
        StatAgent.trackClick(EvmeZaEvents.saveAsOutputtingCancel, map);
    }

    public static void reportSaveAsPdfSizeSelect(EvmeZaSession session) {
        HashMap<String, String> map = buildBaseParams(session.url, session.title, session.source);
        StatAgent.trackExposure(EvmeZaEvents.saveAsPdfSizeSelect, map);
    }

    /**
     * Adds page_size but no output_format, because the event itself belongs to the PDF step.
     */
    public static void reportSaveAsPdfStart(EvmeZaSession session) {
        HashMap<String, String> map = buildBaseParams(session.url, session.title, session.source);
        map.put("page_size", session.isSplit ? "slit_a4" : "long_page");
        StatAgent.trackClick(EvmeZaEvents.saveAsPdfStart, map);
    }

    /**
     * output_format and page_size are fixed to pdf and long_page whatever the caller passes.
     */
    public static void reportSaveToPdfFailedClick(String url, String title, String enterFrom, String failedReason,
                                                  String buttonName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("title", title);
        map.put("enter_from", enterFrom);
        map.put("output_format", "pdf");
        map.put("page_size", "long_page");
        map.put("failed_reason", failedReason);
        map.put("button_name", buttonName);
        StatAgent.trackClick(EvmeZaEvents.saveToPdfFailedClick, map);
    }

    public static void reportSaveToPdfSucceededClick(String url, String title, String enterFrom, String buttonName,
                                                     long outputDuration, long fileSize) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("title", title);
        map.put("enter_from", enterFrom);
        map.put("output_format", "pdf");
        map.put("page_size", "long_page");
        map.put("output_duration", String.valueOf(outputDuration));
        // fileSize is written as given, without the division by 1024 that the session-based
        // methods apply, so callers supply the value in the unit to report.
        map.put("file_size", String.valueOf(fileSize));
        map.put("button_name", buttonName);
        StatAgent.trackClick(EvmeZaEvents.saveToPdfSucceededClick, map);
    }

}
