package tx1;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the login save prompt (shown, update shown, never save) and of switching the cloud
 * sync of saved logins. Each prompt report carries the login and sync state and the page.
 */
public final class BookCaptureProcessor {

    private static final String CATEGORY = "form_data";

    private BookCaptureProcessor() {
    }

    public static void reportPromptShow(Map<String, String> info, String url) {
        report("save_prompt_show", info, url);
    }

    public static void reportPromptUpdate(Map<String, String> info, String url) {
        report("update_prompt_show", info, url);
    }

    public static void reportNeverSave(Map<String, String> info, String url) {
        report("never_save_click", info, url);
    }

    /**
     * enable tells whether sync was being switched on; localCount is the number of logins the
     * switch moved.
     */
    public static void reportSyncResult(boolean success, long localCount, boolean enable, int errorCode, String message) {
        HashMap<String, String> args = new HashMap<>();
        args.put("success", success ? "1" : "0");
        args.put("local_count", String.valueOf(localCount));
        args.put("enable", enable ? "1" : "0");
        args.put("error_code", String.valueOf(errorCode));
        args.put("error_msg", message != null ? message : "");
        AppBarOffsetListener.log("SaveFormController sync result:" + args);
        StatAgent.onEvent(CATEGORY, "sync_switch_result", args);
    }

    private static void report(String action, Map<String, String> info, String url) {
        HashMap<String, String> args = new HashMap<>();
        if (info != null) {
            args.putAll(info);
        }
        args.put("url", url != null ? url : "");
        StatAgent.onEvent(CATEGORY, action, args);
    }
}
