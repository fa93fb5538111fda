/*
 * Lazily created singleton that holds the IPv6 enabled flag and an Ipv6Endpoints instance, and
 * reports IPv6 setup results. The constructor reads the close_detect_ipv6 and sample_ipv6 config
 * values and creates the listeners that registerConfigListeners later attaches to those same keys
 * through d_2.h().j. reportResult always forwards to Ipv6InitReporter. On a failure while enabled,
 * it also clears the flag and logs an IPV6_ERROR event.
 */
package analytics.ipv6;

import android.text.TextUtils;

import com.alibaba.analytics.core.store.LogStoreMgr;

import java.util.HashMap;
import java.util.Map;

import logmodel.LogEvent;

public class Ipv6Manager {
    public static Ipv6Manager instance;
    /**
     * Starts false, becomes true only through setEnabled, and is cleared by a failed reportResult.
     */
    private boolean enabled = false;
    private Ipv6Endpoints endpoints;
    private SampleRateListener sampleRateListener;
    private CloseDetectListener closeDetectListener;
    /**
     * Synchronized, so concurrent first calls to getInstance create only one instance.
     */
    public static synchronized Ipv6Manager getInstance() {
        if (instance == null) {
            instance = new Ipv6Manager();
        }
        return instance;
    }

    private Ipv6Manager() {
        closeDetectListener = new CloseDetectListener();
        String closeDetect = com.alibaba.analytics.core.config.d_2.h().g("close_detect_ipv6");
        if (!TextUtils.isEmpty(closeDetect)) {
            boolean close = "1".equalsIgnoreCase(closeDetect);
        }
        sampleRateListener = new SampleRateListener();
        String sampleRate = com.alibaba.analytics.core.config.d_2.h().g("sample_ipv6");
        if (!TextUtils.isEmpty(sampleRate)) {
            try {
                int sampleRateInt = Integer.parseInt(sampleRate);
            } catch (Exception e) {
                // ignore
            }
        }
        // Endpoints are resolved once, here; this instance never rebuilds them afterwards.
        endpoints = new Ipv6Endpoints();
    }

    /**
     * May return null, passed through from Ipv6Endpoints.getEndpoint.
     */
    public Ipv6Endpoints.Endpoint getEndpoint() {
        Ipv6Endpoints.Endpoint point = endpoints.getEndpoint();
        return point;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void registerConfigListeners() {
        com.alibaba.analytics.core.config.d_2.h().j("close_detect_ipv6", closeDetectListener);
        com.alibaba.analytics.core.config.d_2.h().j("sample_ipv6", sampleRateListener);
    }

    public void reportResult(boolean success, int errorCode, long initTime) {
        Ipv6InitReporter.reportInit(success, errorCode, initTime);
        // enabled is cleared before logging, so only the first failure after enabling logs
        // IPV6_ERROR; another one is logged only after setEnabled(true) is called again.
        if (!success && enabled) {
            enabled = false;
            Map<String, String> map = new HashMap<>();
            map.put("errorCode", (errorCode + ""));
            map.put("time", (initTime + ""));
            map.put("type", "0");
            LogEvent event = new LogEvent(
                    "UT_ANALYTICS",
                    "19999",
                    "IPV6_ERROR",
                    "",
                    "",
                    map);
            LogStoreMgr.g().d(event);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
