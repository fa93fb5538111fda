package xf;

import java.util.HashMap;
import java.util.Map;

import com.alrivik.business.stat.StatAgent;

/** Sends the video player's custom events: the event name, its parameters and optional extras. */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Sends {@code eventName} with {@code params}; {@code extras}, when given, are added to them
     * (a key in both keeps the value from {@code params}).
     */
    public void track(String eventName, Map<String, String> params, Map<String, String> extras) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        if (extras != null) {
            args.putAll(extras);
        }
        if (params != null) {
            args.putAll(params);
        }
        StatAgent.onCustomEvent(eventName, args);
    }
}
