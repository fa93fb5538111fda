package stat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

/** Sends the click and exposure stats of a {@link StatEvent} with its parameters, through StatAgent. */
public final class EventTracker {

    private EventTracker() {
    }

    public static void trackClick(app.camera.contract.StatEvent event, Map<String, String> params) {
        StatAgent.reportClick(event, params);
    }

    public static void trackExposure(app.camera.contract.StatEvent event, Map<String, String> params) {
        StatAgent.reportExposure(event, params);
    }
}
