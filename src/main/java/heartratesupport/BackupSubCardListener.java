package heartratesupport;

import com.alrivik.feature.heartrate.HeartRateDetectManager;

/**
 * Runs once the camera of the measurement window is prepared and goes on to get the detection
 * module ready (HeartRateDetectManager.prepareDetection).
 */
public final class BackupSubCardListener implements Runnable {
    private final HeartRateDetectManager manager;

    public BackupSubCardListener(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.prepareDetection();
    }
}
