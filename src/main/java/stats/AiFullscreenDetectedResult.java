package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Clicks in the reading center's bookshelf menu (manage, import local book, import cloud book ...). */
public final class AiFullscreenDetectedResult {

    private AiFullscreenDetectedResult() {
    }

    /** Sends the click event, e.g. "setting_menu_manage_clk", with optional extra values. */
    public static void statClick(String event, Map<String, String> extra) {
        HashMap<String, String> args = new HashMap<>();
        if (extra != null) {
            args.putAll(extra);
        }
        args.put("page", "bookshelf");
        StatAgent.onEvent(event, args);
    }
}
