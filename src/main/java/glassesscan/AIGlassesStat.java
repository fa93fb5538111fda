package glassesscan;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the AI glasses discovery: scan requests, scan starts and stops, and the found-glasses
 * dialog being shown and clicked. Each is one custom event with the scan scene in its args.
 */
public final class AIGlassesStat {

    private AIGlassesStat() {
    }

    /** A scan was asked for; success false carries why it did not run. */
    public static void logScanRequest(String scene, boolean success, String reason) {
        Map<String, String> args = args(scene);
        args.put("success", success ? "1" : "0");
        args.put("reason", reason);
        StatAgent.onCustomEvent("ai_glasses_scan_request", args);
    }

    public static void logScanStart(String scene) {
        StatAgent.onCustomEvent("ai_glasses_scan_start", args(scene));
    }

    public static void logStop(String reason, String scene) {
        Map<String, String> args = args(scene);
        args.put("reason", reason);
        StatAgent.onCustomEvent("ai_glasses_scan_stop", args);
    }

    /** The found-glasses dialog was shown; hasApp tells whether the glasses app is installed. */
    public static void logDialogShow(String scene, String pid, String devName, boolean hasApp) {
        Map<String, String> args = deviceArgs(scene, pid, devName);
        args.put("has_app", hasApp ? "1" : "0");
        StatAgent.onCustomEvent("ai_glasses_dialog_show", args);
    }

    /** The dialog's button was clicked; pairing tells whether it opened the app to pair. */
    public static void logDialogClick(String scene, String pid, String devName, boolean pairing) {
        Map<String, String> args = deviceArgs(scene, pid, devName);
        args.put("pairing", pairing ? "1" : "0");
        StatAgent.onCustomEvent("ai_glasses_dialog_click", args);
    }

    private static Map<String, String> args(String scene) {
        Map<String, String> args = new HashMap<>();
        args.put("scene", scene);
        return args;
    }

    private static Map<String, String> deviceArgs(String scene, String pid, String devName) {
        Map<String, String> args = args(scene);
        args.put("pid", pid);
        args.put("dev_name", devName);
        return args;
    }
}
