package heartratesupport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import heartratedata.HeartRateData;

/**
 * Records, off the main thread, that the heart-rate measurement window was created.
 */
public final class BaseMetaCache implements Runnable {
    private final HeartRateData record;

    public BaseMetaCache(HeartRateData record) {
        this.record = record;
    }

    @Override
    public void run() {
        HashMap<String, String> params = StatAgent.newParams();
        // The entry tells which page opened the measurement window; without data it is left out.
        if (record != null) {
            params.put("entry", String.valueOf(record.getEntry()));
        }
        StatAgent.onCustomEvent("heart_rate_window_show", params);
    }
}
