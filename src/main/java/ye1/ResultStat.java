package ye1;

import com.alrivik.business.stat.StatContext;

import java.util.HashMap;

/** The count of images the tool panel got back from the picker, reported before they are sent. */
public final class ResultStat {

    private ResultStat() {
    }

    public static void reportCount(int count) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("count", String.valueOf(count));
        StatContext.trackEvent(null, 19999, "tool_panel_pick_result", null, args);
    }
}
