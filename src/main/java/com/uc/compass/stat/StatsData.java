package com.uc.compass.stat;

import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of stat values gathered under their keys before they are sent (see {@link CompassStats}),
 * and the way every compass stat is sent: through the app's {@link IStatHandler}. Callers decide
 * on sampling before they upload.
 */
public class StatsData {

    /** The values recorded so far; a later record of a key replaces the earlier value. */
    protected final Map<String, String> params = new HashMap<>();
    /** The time points recorded with the values (ms). */
    private final Map<String, Long> times = new HashMap<>();

    /** Null keys and values are not recorded. */
    public void record(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        params.put(key, value);
    }

    public Map<String, String> getValues() {
        return params;
    }

    public Map<String, Long> getTimes() {
        return times;
    }

    /** Sends an event with its parameters on the task thread; nothing goes out without a handler. */
    public static void upload(final String event, final Map<String, String> values) {
        TaskRunner.postTask(() -> {
            IStatHandler handler = ModuleServices.get(IStatHandler.class);
            if (handler != null) {
                handler.commit(event, values);
            }
        });
    }
}
