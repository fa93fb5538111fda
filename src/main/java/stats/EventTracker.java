package stats;

import java.util.HashMap;

import com.alrivik.business.stat.StatAgent;

/** Sends one-off custom events that carry no parameters, given by their event id. */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** Sends the custom event {@code eventId}. */
    public void track(String eventId) {
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        StatAgent.onCustomEvent(eventId, new HashMap<>());
    }
}
