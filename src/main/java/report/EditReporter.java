/*
 * Turns each edit-page action into one stat event. The public report methods pick an action name
 * and a few parameters, then go through click or exposure, which build the parameter map, on to
 * send, which adds the session id and picks the stat call. The session id is static state shared
 * by every method and set by newSessionId; each event sent afterwards, from any thread, carries it
 * until the next newSessionId call replaces it.
 */
package report;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import java.util.HashMap;
import java.util.UUID;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Events of the ID-photo edit page (page "page_visual_certificate_edit") under one edit session:
 * the edit and result pages shown, their back and next buttons, the filter tab and filter types,
 * the warm tips, and the enhancement and export outcome. Each event carries the session id.
 */
public final class EditReporter {

    private static final String PAGE = "page_visual_certificate_edit";

    /**
     * Volatile, so an id set by newSessionId on one thread is seen by events sent from another;
     * events keep the initial value until newSessionId first runs.
     */
    private static volatile String sSessionId = "";

    private EditReporter() {
    }

    /** Starts a new edit session and returns its id. */
    public static String newSessionId() {
        sSessionId = UUID.randomUUID().toString();
        return sSessionId;
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static void reportEditPageShow(@Nullable EditorVModel model) {
        exposure("edit_page", null, null);
    }

    public static void reportResultShow(@Nullable EditorVModel model) {
        exposure("result_page", null, null);
    }

    public static void reportResultPageBack() {
        click("result_back", null, null);
    }

    /** The next button of the result page, with whether a filter was chosen and which one. */
    public static void reportResultPageNext(@Nullable EditorVModel model, boolean filterSelected, @Nullable FilterEffect filter) {
        HashMap<String, String> params = new HashMap<>();
        // select_filter comes from the flag alone, so a true flag with a null filter sends
        // select_filter "1" and no filter_type.
        params.put("select_filter", filterSelected ? "1" : "0");
        if (filter != null) {
            params.put("filter_type", filter.getType());
        }
        send(true, "result_next", params);
    }

    public static void reportEnhanceCostResult(@Nullable EditorVModel model, boolean enhanceEnabled, @Nullable FilterEffect filter) {
        HashMap<String, String> params = new HashMap<>();
        params.put("enhance", enhanceEnabled ? "1" : "0");
        if (filter != null) {
            params.put("filter_type", filter.getType());
        }
        // Sent as an exposure rather than a click, so it goes through StatAgent.onExposure and its
        // event name ends in "show".
        send(false, "enhance_result", params);
    }

    public static void reportExportFinish(boolean enhanceEnabled) {
        click("export_finish", "enhance", enhanceEnabled ? "1" : "0");
    }

    public static void reportWarmTipShow(@Nullable EditorVModel model, String tipType) {
        exposure("warm_tip", "tip_type", tipType);
    }

    public static void reportWarmTipExit(@Nullable EditorVModel model, String tipType) {
        click("warm_tip_exit", "tip_type", tipType);
    }

    public static void reportWarmTipContinue(@Nullable EditorVModel model, String tipType) {
        click("warm_tip_continue", "tip_type", tipType);
    }

    public static void reportFilterTabClick(@Nullable EditorVModel model) {
        click("filter_tab", null, null);
    }

    public static void reportFilterTypeClick(@Nullable EditorVModel model, String filterType) {
        click("filter_type", "filter_type", filterType);
    }

    private static void click(String action, @Nullable String key, @Nullable String value) {
        send(true, action, params(key, value));
    }

    private static void exposure(String action, @Nullable String key, @Nullable String value) {
        send(false, action, params(key, value));
    }

    private static HashMap<String, String> params(@Nullable String key, @Nullable String value) {
        HashMap<String, String> params = new HashMap<>();
        // A pair is added only when both key and value are non-null; reportWarmTipShow with a null
        // tipType sends the event with session_id as its only parameter.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return params;
    }

    private static void send(boolean click, String action, HashMap<String, String> params) {
        // Put in last, so it replaces any session_id the caller set, and the caller's map is
        // changed in place. For example, reportExportFinish(true) sends action "export_finish"
        // with enhance "1" and the current session id through onClick, its event name built from
        // "visual", "certificate_edit", "export_finish" and "click".
        params.put("session_id", sSessionId);
        StatEvent event = StatEvent.ofWithArg(PAGE, action,
                StrUtil.concat4("visual", "certificate_edit", action, click ? "click" : "show"), "visual");
        if (click) {
            StatAgent.onClick(event, params);
        } else {
            StatAgent.onExposure(event, params);
        }
    }
}
