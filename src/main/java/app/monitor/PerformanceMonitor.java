/*
 * Collects string parameters and elapsed timings for one module/event pair and sends them as a
 * single tracked event through EventService. Callers call start() to set the reference time. The
 * mark methods then record milliseconds since that time under fixed keys, and the setters add
 * status and other values. Every mutator sets the dirty flag and report() clears it, so repeated
 * report() calls with no change in between only log instead of tracking again.
 */
package app.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.service.api.EventService;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

public class PerformanceMonitor {
    /**
     * Keys under which markT1, markT2 and markT2_1 store their elapsed times in the params map.
     */
    private static final String T1 = "t1";
    private static final String T2 = "t2";
    private static final String T2_1 = "t2_1";

    private static final String STATUS_CODE = "status_code";    // 状态
    /**
     * Key that report() fills with "1" or "0" from the network check made at report time.
     */
    private static final String NET_CODE = "net_available";

    private final String module;
    private final String event;

    private long startTime;
    private final Map<String, String> params = new HashMap<>();
    /**
     * Starts true so the first report() is sent even with no params. Each mutator sets it, and
     * only report() clears it.
     */
    private boolean dirty = true;

    public PerformanceMonitor(String module, String event) {
        this.module = module;
        this.event = event;
    }

    public PerformanceMonitor addParam(@NonNull String key, String value) {
        params.put(key, value);
        dirty = true;
        return this;
    }

    public boolean hasParam(@NonNull String key) {
        return params.containsKey(key);
    }

    public PerformanceMonitor markT1() {
        // If start() was never called, startTime is 0 and the stored value is the current epoch
        // time in milliseconds rather than a duration.
        long duration = System.currentTimeMillis() - startTime;
        putTiming(T1, duration);
        return this;
    }

    public PerformanceMonitor markT2() {
        long duration = System.currentTimeMillis() - startTime;
        putTiming(T2, duration);
        return this;
    }

    public PerformanceMonitor markT2_1() {
        long duration = System.currentTimeMillis() - startTime;
        putTiming(T2_1, duration);
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Resetting the start time does not clear earlier timings; a later mark overwrites only its
     * own key.
     */
    public PerformanceMonitor start() {
        startTime = System.currentTimeMillis();
        dirty = true;
        return this;
    }

    public PerformanceMonitor setPageIndex(int pageIndex) {
        params.put("pageIndex", String.valueOf(pageIndex));
        dirty = true;
        return this;
    }

    public PerformanceMonitor setStatusCode(int statusCode) {
        setStatusCode(String.valueOf(statusCode));
        return this;
    }

    /**
     * A non-empty status string wins, then the exception's code, then -1. For example, an empty
     * status with no exception stores "-1" under status_code.
     */
    public PerformanceMonitor setResultStatus(@NonNull HttpResult<?> result) {
        if (TextUtils.isEmpty(result.getStatus())) {
            final HttpException exception = result.getHttpException();
            if (exception != null) {
                setStatusCode(exception.getCode());
            } else {
                setStatusCode(-1);
            }
        } else {
            setStatusCode(result.getStatus());
        }
        return this;
    }

    public PerformanceMonitor setStatusCode(String statusCode) {
        params.put(STATUS_CODE, statusCode);
        dirty = true;
        return this;
    }

    public PerformanceMonitor putTiming(String timing, long value) {
        params.put(timing, String.valueOf(value));
        dirty = true;
        return this;
    }

    public void report() {
        if (dirty) {
            dirty = false;
            // Added just before sending, so the flag reflects connectivity at report time and
            // overwrites any earlier value.
            params.put(NET_CODE, NetworkUtil.isNetworkAvailable() ? "1" : "0");
            ServiceLocator.get(EventService.class).trackEvent(module, module, event, params);
            Logger.debug("PerformanceMonitor", module + "-" + event + ":" + params.toString(), true);
        } else {
            Logger.debug("PerformanceMonitor", module + "-" + event + " data not change.", true);
        }
    }
}
