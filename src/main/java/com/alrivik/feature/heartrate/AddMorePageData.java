package com.alrivik.feature.heartrate;

/**
 * A detected frame without finger info: the measurement window hears it as a null result, which
 * clears its finger display.
 */
final class AddMorePageData implements Runnable {
    private final HeartRateDetectManager manager;

    AddMorePageData(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.onDetectResult(null);
    }
}
