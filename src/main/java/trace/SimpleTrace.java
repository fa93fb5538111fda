package trace;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The light trace of one export that a caller follows from its own start: the parameters added on
 * the way and whether the export succeeded are reported once, when it ends, as the custom stat
 * event simple_export_trace with the message and how long it ran.
 */
public class SimpleTrace {

    private final Map<String, String> params = new LinkedHashMap<>();
    private long startTime = SystemClock.uptimeMillis();
    private boolean ended;

    /** The export starts now: its cost is measured from here instead of from the trace's making. */
    public synchronized void start() {
        startTime = SystemClock.uptimeMillis();
    }

    public synchronized void addParam(String key, String value) {
        if (key != null) {
            params.put(key, value);
        }
    }

    public void recordResult(PicturesPDFResult result) {
        if (result == null) {
            return;
        }
        addParam("code", String.valueOf(result.getCode()));
        addParam("file_size", String.valueOf(result.getFileSize()));
    }

    /** Reports the trace; only the first end of a trace is reported. */
    public void end(boolean success, String message) {
        Map<String, String> args;
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            args = new HashMap<>(params);
        }
        args.put("success", success ? "1" : "0");
        args.put("message", message == null ? "" : message);
        args.put("cost", String.valueOf(SystemClock.uptimeMillis() - startTime));
        StatAgent.onCustomEvent("simple_export_trace", args);
    }
}
