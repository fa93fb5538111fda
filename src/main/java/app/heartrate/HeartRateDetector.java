/*
 * Heart-rate detector on the shared DetectorConfig that always reports it can run and lazily
 * creates one HeartRateStreamDetector for the "heart_beat_detect" module.
 */
package app.heartrate;

import config.DetectorConfig;

import com.alrivik.feature.study.main.detector.WalleRealTimeDetector;

public class HeartRateDetector extends WalleRealTimeDetector {

    public HeartRateDetector(DetectorConfig context) {
        super(context);
    }

    @Override
    public boolean canRun() {
        return true;
    }

    @Override
    protected void ensureDetector() {
        if (qsDetector == null) {
            qsDetector = new HeartRateStreamDetector("heart_beat_detect");
        }
    }
}
