package utstat;

import java.util.Map;

import app.camera.contract.StatEvent;
import com.alrivik.business.stat.StatAgent;

/**
 * The video player's stat calls (exposures, clicks and custom events with their parameters),
 * sent through the app's stat agent.
 */
public final class UtReporter {

    private UtReporter() {
    }

    public static void exposure(StatEvent event, Map<String, String> params) {
        StatAgent.exposure(event, params);
    }

    public static void click(StatEvent event, Map<String, String> params) {
        StatAgent.click(event, params);
    }

    public static void clickEvent(StatEvent event, Map<String, String> params) {
        StatAgent.clickEvent(event, params);
    }

    public static void customEvent(int eventId, StatEvent event, Map<String, String> params) {
        StatAgent.customEvent(eventId, event, params);
    }
}
