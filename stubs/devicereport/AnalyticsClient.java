package devicereport;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics client of the push service's SDK (no registry serves it). It keeps
 * the device info listener it is given; without the push service there is no device report, so
 * the listener is never called.
 */
public final class AnalyticsClient {

    private static final AnalyticsClient INSTANCE = new AnalyticsClient();

    private volatile DeviceInfoListener deviceInfoListener;

    private AnalyticsClient() {
    }

    public static AnalyticsClient getInstance() {
        return INSTANCE;
    }

    public AnalyticsClient setDeviceInfoListener(DeviceInfoListener listener) {
        this.deviceInfoListener = listener;
        return this;
    }

    public DeviceInfoListener getDeviceInfoListener() {
        return deviceInfoListener;
    }

    /** A push event with its params; without the push service it is only written to the log. */
    public void onEvent(Map<String, String> params, String eventName) {
        Log.d("AnalyticsClient", eventName + " " + params);
    }
}
