package heartratesupport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import heartratedata.HeartRateData;

/**
 * Records whether the camera preview of the measurement window came up.
 */
public final class AlgRecommendationRequest implements Runnable {
    private final HeartRateData record;
    private final boolean success;

    public AlgRecommendationRequest(HeartRateData record, boolean success) {
        this.record = record;
        this.success = success;
    }

    @Override
    public void run() {
        HashMap<String, String> params = StatAgent.newParams();
        // The entry tells which page opened the measurement window; without data it is left out.
        if (record != null) {
            params.put("entry", String.valueOf(record.getEntry()));
        }
        params.put("result", success ? "1" : "0");
        StatAgent.onCustomEvent("heart_rate_preview_ready", params);
    }
}
