package brarelor;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.model.SettingFlags;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tool choices of the AI input editors, per business (bizId, e.g. "search"): which tool is
 * selected now, and the last tool chosen, kept across runs so the next editor of that business
 * starts with it. Tool selections and clicks on stateful tools are also reported as clicks.
 */
public final class BrareLorStats {

    public static final BrareLorStats INSTANCE = new BrareLorStats();

    private static final String KEY_LAST_TOOL_PREFIX = "brarelor_last_tool_";
    private static final String PAGE = "page_ai_input_editor";
    private static final String SPM_PREFIX = "a2s0k.ai_input_editor.tool.";

    /** The tool selected now per business; none when the user deselected it. */
    private static final Map<String, String> selectedTools = new ConcurrentHashMap<>();

    /** The editor (an AiChatInputEditor) made last, held weakly so a closed editor is not kept. */
    private static WeakReference<Object> currentEditor = new WeakReference<>(null);

    private BrareLorStats() {
    }

    /** Called by each editor as it is made; the newest editor is the current one. */
    public static void register(Object editor) {
        currentEditor = new WeakReference<>(editor);
    }

    /** The editor made last, or null once it is gone. */
    public static Object getCurrentEditor() {
        return currentEditor.get();
    }

    /** A tool was selected (or deselected) in the business's editor. */
    public static void trackToolSelect(String bizId, String toolId, boolean selected) {
        String biz = bizId != null ? bizId : "";
        if (selected && toolId != null && !toolId.isEmpty()) {
            selectedTools.put(biz, toolId);
            SettingFlags.setString(KEY_LAST_TOOL_PREFIX + biz, toolId);
        } else if (toolId != null && toolId.equals(selectedTools.get(biz))) {
            selectedTools.remove(biz);
        }
        Map<String, String> args = new HashMap<>();
        args.put("biz_id", biz);
        args.put("tool_id", toolId != null ? toolId : "");
        args.put("selected", selected ? "1" : "0");
        StatAgent.commitCustomEvent(PAGE, StatAgent.EVENT_CLICK, "tool_select", null, null, SPM_PREFIX + "select", args);
    }

    /** A stateful tool (one that stays on until turned off) was clicked. */
    public static void trackStatefulToolClick(String bizId, String toolId) {
        Map<String, String> args = new HashMap<>();
        args.put("biz_id", bizId != null ? bizId : "");
        args.put("tool_id", toolId != null ? toolId : "");
        StatAgent.commitCustomEvent(PAGE, StatAgent.EVENT_CLICK, "stateful_tool_click", null, null, SPM_PREFIX + "stateful", args);
    }

    /** The tool selected now in the business, else the last one chosen there; null if none. */
    public static String getSelectedToolId(String bizId) {
        String biz = bizId != null ? bizId : "";
        String selected = selectedTools.get(biz);
        return selected != null ? selected : INSTANCE.getLastToolId(biz);
    }

    /** The last tool chosen in the business, kept across runs; null if none was chosen yet. */
    public String getLastToolId(String bizId) {
        String value = SettingFlags.getString(KEY_LAST_TOOL_PREFIX + (bizId != null ? bizId : ""), "");
        return value == null || value.isEmpty() ? null : value;
    }
}
