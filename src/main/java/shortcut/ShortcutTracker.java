package shortcut;

import com.alrivik.business.stat.StatContext;

import java.util.HashMap;

/** Counts the taps on the app's system shortcuts (search, scan, record...), by their action. */
public final class ShortcutTracker {

    private ShortcutTracker() {
    }

    public static void track(String action) {
        HashMap<String, String> args = new HashMap<>();
        args.put("action", action);
        StatContext.trackEvent(null, 19999, "system_shortcut_click", null, args);
    }
}
