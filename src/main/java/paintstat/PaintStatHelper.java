/*
 * Sends the eraser page's click and exposure stats through StatAgent. Each public method names an
 * event and hands click or expose a context plus extra values. Those build one parameter map and
 * send it under a StatEvent formed from the event name and the action. The map starts with
 * ev_ct=visual, takes the context's non-null entries when it is a Map, then an optional leading
 * map, then key/value pairs. It ends with multi_frame from the shared static flag, which must be
 * set before the events it should mark.
 */
package paintstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stats of the eraser page (page_visual_eraser): entering and leaving, the tools (brush, lasso,
 * auto select, undo/redo), detection, mask uploads, results and the purchase prompts. Every event
 * carries the window's stat values (a window-params or stat-info map is merged in), the page id
 * when known, whether several frames are being edited, and its own values under their names.
 */
public final class PaintStatHelper {

    /**
     * The page every event is filed under; event joins the event name to it.
     */
    private static final String PAGE = "page_visual_eraser";

    /** Several frames (pictures) are edited in this window. */
    public static boolean isMultiFrame;

    private PaintStatHelper() {
    }

    /** The common values of the window's events: its stat values and the page id. */
    public static Map<String, String> getStatParams(Object context, Object pageId) {
        // Unlike build, this map has no ev_ct entry.
        HashMap<String, String> params = new HashMap<>();
        merge(params, context);
        // A null page id leaves page_id out.
        put(params, "page_id", pageId);
        // The flag is read when this map is built, so a later change to isMultiFrame does not
        // reach a map already returned.
        params.put("multi_frame", isMultiFrame ? "1" : "0");
        return params;
    }

    // ------------------------------------------------------------------ window

    public static void statEnter(Object params) {
        // With no extra values, the event carries only the params map's entries, ev_ct and
        // multi_frame.
        click("enter", params);
    }

    public static void statWindowShow(Object context, Object checkTab) {
        expose("window_show", context, "check_tab", checkTab);
    }

    public static void statWindowOpen(Object params, Object removerType) {
        click("window_open", params, "remover_type", removerType);
    }

    public static void statPageShow(Object context, Object pageId) {
        expose("page_show", context, "page_id", pageId);
    }

    public static void statToastShow(Object context, Object pageId) {
        expose("toast_show", context, "page_id", pageId);
    }

    public static void statBackClick(Object params, Object function) {
        click("back_click", params, "function", function);
    }

    public static void statExitConfirm(Object params, Object function) {
        click("exit_confirm", params, "function", function);
    }

    public static void statExitCancel(Object params, Object function) {
        click("exit_cancel", params, "function", function);
    }

    public static void recordEntry(Object context, Object mode) {
        click("entry", context, "mode", mode);
    }

    public static void recordStart(Object params, Object removerType) {
        click("start", params, "remover_type", removerType);
    }

    public static void recordSelect(Object context, Object type, Object mode) {
        click("mode_select", context, "type", type, "mode", mode);
    }

    public static void recordCancel(Object context, Object cancelledMode, Object mode) {
        click("mode_cancel", context, "cancelled_mode", cancelledMode, "mode", mode);
    }

    // ------------------------------------------------------------------ tools

    public static void statToolRemove(Object config) {
        click("tool_remove", config);
    }

    public static void statUndoClick(Object context, Object pageId, Object function, Object handling) {
        // Any of page id, function or handling that is null is dropped rather than sent as the
        // text null.
        click("undo_click", context, "page_id", pageId, "function", function, "handling", handling);
    }

    public static void statRedoClick(Object context, Object pageId) {
        click("redo_click", context, "page_id", pageId);
    }

    public static void statShowOrigin(Object context) {
        click("show_origin", context);
    }

    public static void statShowOriginWithPage(Object context, Object pageId) {
        click("show_origin", context, "page_id", pageId);
    }

    public static void statSelectAll(Object windowParams, Object statInfo) {
        // A single value is an odd count, so build merges statInfo as a map; a statInfo that is
        // not a Map adds nothing.
        click("select_all", windowParams, statInfo);
    }

    public static void statCancelSelectAll(Object windowParams, Object statInfo) {
        click("cancel_select_all", windowParams, statInfo);
    }

    public static void statStrokeWidthChanged(Object windowParams, Object statInfo) {
        click("stroke_width", windowParams, statInfo);
    }

    public static void statAutoPaint(Object windowParams, Object statInfo, Object action) {
        // Three values: statInfo is merged as a map and action follows as one pair.
        click("auto_paint", windowParams, statInfo, "action", action);
    }

    public static void statTabClick(Object windowParams, Object statInfo, Object tab) {
        click("tab_click", windowParams, statInfo, "tab", tab);
    }

    public static void statShapeTap(Object session, Object statParams) {
        // The session plays the context and statParams the leading map, so both are merged and
        // statParams wins on equal keys.
        click("shape_tap", session, statParams);
    }

    public static void statAutoRemoveShow(Object context, Object type, Object value) {
        expose("auto_remove_show", context, "type", type, "value", value);
    }

    public static void statAutoRemoveCancel(Object context, Object type, Object removerType) {
        click("auto_remove_cancel", context, "type", type, "remover_type", removerType);
    }

    public static void statHandwritingTip(Object params, Object function) {
        expose("handwriting_tip", params, "function", function);
    }

    public static void statWatermarkTip(Object params, Object function) {
        expose("watermark_tip", params, "function", function);
    }

    // ------------------------------------------------------------------ detection and results

    public static void statDetectSuccess(Object params, Object function) {
        // Success and failure share the detect_result event and differ only in result, "1" or "0".
        click("detect_result", params, "function", function, "result", "1");
    }

    public static void statDetectFail(Object params, Object function) {
        click("detect_result", params, "function", function, "result", "0");
    }

    public static void statMaskUpload(Object params, Object function, Object cacheKey, Object maskUrl, Object taskIndex, Object auto) {
        // A Boolean auto goes out as 1 or 0, and a numeric task index through String.valueOf.
        click("mask_upload", params, "function", function, "cache_key", cacheKey, "mask_url", maskUrl,
                "task_index", taskIndex, "auto", auto);
    }

    public static void statRemoveClick(Object config, Object sessionId, Object path, Object entry, Object source, Object viewModel) {
        // Each of session id, path, entry and source is sent only when non-null.
        click("remove_click", config, "session_id", sessionId, "result_path", path, "entry", entry, "source", source);
    }

    public static void statRemoveResult(Object config, Object sessionId, Object path, Object entry, Object source, Object viewModel) {
        click("remove_result", config, "session_id", sessionId, "result_path", path, "entry", entry, "source", source);
    }

    public static void statPurchaseShow(Object config, Object sessionId, Object path, Object entry, Object source,
                                        Object usedBrush, Object usedLasso, Object usedAutoSelect, Object usedUndo) {
        // The four used_* values become 1 or 0 when they are Booleans.
        expose("purchase_show", config, "session_id", sessionId, "result_path", path, "entry", entry, "source", source,
                "used_brush", usedBrush, "used_lasso", usedLasso, "used_auto_select", usedAutoSelect, "used_undo", usedUndo);
    }

    public static void statPayRemindExposure(Object params, Object statInfo) {
        expose("pay_remind_show", params, statInfo);
    }

    public static void statPayRemindClick(Object params, Object statInfo) {
        click("pay_remind_click", params, statInfo);
    }

    // ------------------------------------------------------------------ helpers

    private static void click(String event, Object context, Object... values) {
        // The event is sent as <event>_click, e.g. tool_remove_click.
        StatAgent.onClick(event(event, "click"), build(context, values));
    }

    private static void expose(String event, Object context, Object... values) {
        // The event is sent as <event>_show.
        StatAgent.onExposure(event(event, "show"), build(context, values));
    }

    private static StatEvent event(String event, String action) {
        // The id is the event plus the action, and the four parts are joined by StrUtil.concat4;
        // both are passed to StatEvent.ofWithArg with the page and "visual".
        return StatEvent.ofWithArg(PAGE, event + "_" + action, StrUtil.concat4("visual", "eraser", event, action), "visual");
    }

    /** The context's values, then a leading map of stat values, then the key/value pairs. */
    private static HashMap<String, String> build(Object context, Object... values) {
        HashMap<String, String> params = new HashMap<>();
        // Put first, so a context or value with the key ev_ct overwrites it.
        params.put("ev_ct", "visual");
        merge(params, context);
        int i = 0;
        // An odd count means the first value is a map: (statInfo, "tab", tab) merges statInfo,
        // then adds tab. An even count is read as pairs from the start.
        if (values.length % 2 == 1) {
            merge(params, values[0]);
            i = 1;
        }
        // After the odd check, the rest has an even length, so every key has a value.
        for (; i + 1 < values.length; i += 2) {
            put(params, String.valueOf(values[i]), values[i + 1]);
        }
        // Put last, so the static flag overrides any multi_frame in the context or values.
        params.put("multi_frame", isMultiFrame ? "1" : "0");
        return params;
    }

    private static void merge(Map<String, String> params, Object values) {
        // Null and any value that is not a Map add nothing. Entries with a null key or value are
        // skipped, and the rest are turned into strings.
        if (values instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) values).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
    }

    private static void put(Map<String, String> params, String key, Object value) {
        // A null value leaves the key out entirely, and any value already under that key stays.
        if (value == null) {
            return;
        }
        // true becomes "1" and false "0"; any other value uses String.valueOf, so 3 becomes "3".
        params.put(key, value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
    }
}
