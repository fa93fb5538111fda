package heartratesupport;

import android.webkit.ValueCallback;

import com.alrivik.feature.heartrate.HeartRateDetectManager;

/**
 * Hands the result of getting the heart-rate module ready to its detection window: true starts
 * the measurement, anything else shows the failure (HeartRateDetectManager.onDetectStart).
 */
public final class BookShelfFeedLoadCallback implements ValueCallback<Boolean> {
    private final HeartRateDetectManager manager;

    public BookShelfFeedLoadCallback(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveValue(Boolean success) {
        HeartRateDetectManager.onDetectStart(manager, success);
    }
}
