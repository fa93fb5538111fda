package corestat;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Tracks the web core load (start, then success or failure, with the time it took) and passes the
 * core's stat events to the config it was made with. Load events go out under page code "u4", the
 * core's page code.
 */
public final class WebCoreTracker {
    private static final String PAGE_CODE = "u4";
    private static final String EVENT_LOAD = "core_load";

    private final WebCoreStatConfig config;
    private long loadStartTime;

    public WebCoreTracker(WebCoreStatConfig config) {
        this.config = config;
    }

    /** A new start restarts the clock. */
    public void onLoadStart() {
        loadStartTime = SystemClock.uptimeMillis();
    }

    public void onLoadSuccess() {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "1");
        params.put("cost", String.valueOf(getLoadCost()));
        commit(PAGE_CODE, EVENT_LOAD, params);
    }

    /** The error code, and the root cause's class name and message (either may be empty). */
    public void onLoadFailed(int code, String name, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "0");
        params.put("cost", String.valueOf(getLoadCost()));
        params.put("err_code", String.valueOf(code));
        params.put("err_name", name == null ? "" : name);
        params.put("err_msg", msg == null ? "" : msg);
        commit(PAGE_CODE, EVENT_LOAD, params);
    }

    /** A null params map drops the event. */
    public void commit(String pageCode, String event, HashMap<String, String> params) {
        if (params == null || config == null) {
            return;
        }
        config.commit(pageCode, event, params);
    }

    /** ms since onLoadStart, or -1 when the load was never started. */
    private long getLoadCost() {
        return loadStartTime > 0 ? SystemClock.uptimeMillis() - loadStartTime : -1L;
    }
}
