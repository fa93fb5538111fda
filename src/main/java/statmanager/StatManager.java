package statmanager;

import java.util.Map;

import app.camera.contract.StatEvent;

import com.alrivik.business.stat.StatAgent;

/**
 * The stat service as a single object (getInstance() and service() give the same one): named
 * custom events, and the click / exposure of a stat event, sent through StatAgent.
 */
public final class StatManager {

    private static final StatManager INSTANCE = new StatManager();

    private StatManager() {
    }

    public static StatManager getInstance() {
        return INSTANCE;
    }

    public static StatManager service() {
        return INSTANCE;
    }

    /** A custom event named eventName with its parameters, on the page when one is given. */
    public void onEvent(String eventName, Map<String, String> params, String page) {
        StatAgent.customStat(page, StatAgent.EVENT_CUSTOM, eventName, null, null, null, params);
    }

    public void click(StatEvent event, Map<String, String> params) {
        StatAgent.click(event, params);
    }

    public void expose(StatEvent event, Map<String, String> params) {
        StatAgent.expose(event, params);
    }
}
