package heartratesupport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import heartratedata.HeartRateData;

/**
 * Records that a measurement ended because no finger was seen on the camera for 3 seconds.
 */
public final class CompleteTask implements Runnable {
    private final HeartRateData record;

    public CompleteTask(HeartRateData record) {
        this.record = record;
    }

    @Override
    public void run() {
        HashMap<String, String> params = StatAgent.newParams();
        // The entry tells which page opened the measurement window; without data it is left out.
        if (record != null) {
            params.put("entry", String.valueOf(record.getEntry()));
        }
        params.put("error", "finger_left");
        StatAgent.onCustomEvent("heart_rate_detect_error", params);
    }
}
