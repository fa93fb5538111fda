package heartratesupport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import heartratedata.HeartRateData;

/**
 * Records a finished measurement with its heart rate and blood oxygen (0 when no finger info was had).
 */
public final class ChatEntryManager implements Runnable {
    private final HeartRateData record;
    private final int heartRate;
    private final int o2;

    public ChatEntryManager(HeartRateData record, int heartRate, int o2) {
        this.record = record;
        this.heartRate = heartRate;
        this.o2 = o2;
    }

    @Override
    public void run() {
        HashMap<String, String> params = StatAgent.newParams();
        // The entry tells which page opened the measurement window; without data it is left out.
        if (record != null) {
            params.put("entry", String.valueOf(record.getEntry()));
        }
        params.put("heart_rate", String.valueOf(heartRate));
        params.put("blood_oxygen", String.valueOf(o2));
        StatAgent.onCustomEvent("heart_rate_detect_finish", params);
    }
}
