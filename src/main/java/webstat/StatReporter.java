package webstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/** Stats of the web pages shown inside the app's own windows. */
public final class StatReporter {

    private StatReporter() {
    }

    /** A page failed to load: the event, with the WebView's description of the error. */
    public static void reportError(String event, String description) {
        HashMap<String, String> args = new HashMap<>();
        args.put("error", description == null ? "" : description);
        StatAgent.onEvent(event, args);
    }
}
