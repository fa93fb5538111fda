package heartratesupport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import heartratedata.HeartRateData;

/**
 * Records an error of the measurement by its reason (for example "module_error" when the detection module could not be loaded); the data may be null.
 */
public final class ToolPanelCallback implements Runnable {
    private final HeartRateData record;
    private final String error;

    public ToolPanelCallback(HeartRateData record, String error) {
        this.record = record;
        this.error = error;
    }

    @Override
    public void run() {
        HashMap<String, String> params = StatAgent.newParams();
        // The entry tells which page opened the measurement window; without data it is left out.
        if (record != null) {
            params.put("entry", String.valueOf(record.getEntry()));
        }
        if (error != null) {
            params.put("error", error);
        }
        StatAgent.onCustomEvent("heart_rate_detect_error", params);
    }
}
