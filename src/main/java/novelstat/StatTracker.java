package novelstat;

import java.util.HashMap;

import com.alrivik.business.stat.StatAgent;

/**
 * Stats of loading the novel SDK's dynamic library: each step of a load (started "0", loading
 * toast shown "1", loaded "20"/"21", failed "30"/"31") with the scene that asked for it and the
 * time taken in milliseconds.
 */
public final class StatTracker {

    /** The custom event that carries a load step. */
    static final String EVENT_SDK_LOAD = "novel_sdk_load";

    public static final StatTracker instance = new StatTracker();

    private StatTracker() {
    }

    public void track(String scene, String step, long costMs) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", scene == null ? "" : scene);
        params.put("step", step == null ? "" : step);
        params.put("cost", String.valueOf(costMs));
        StatAgent.onCustomEvent(EVENT_SDK_LOAD, params);
    }
}
