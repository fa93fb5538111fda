package perftrace;

import android.os.SystemClock;

import com.uc.sdk.ulog.ULog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a named section of work: {@link #begin} starts it, each {@link #mark} logs the time since
 * the start, and {@link #end} logs the total and forgets the section. A mark or end without a
 * begin is ignored.
 */
public final class PerfTracer {

    private static final String TAG = "PerfTracer";
    private static final Map<String, Long> sStarts = new HashMap<>();

    private PerfTracer() {
    }

    public static synchronized void begin(String section) {
        sStarts.put(section, SystemClock.uptimeMillis());
    }

    public static synchronized void mark(String section, String label) {
        Long start = sStarts.get(section);
        if (start != null) {
            ULog.d(TAG, section + " " + label + " +" + (SystemClock.uptimeMillis() - start) + "ms");
        }
    }

    public static synchronized void end(String section, String label) {
        Long start = sStarts.remove(section);
        if (start != null) {
            ULog.d(TAG, section + " " + label + " total " + (SystemClock.uptimeMillis() - start) + "ms");
        }
    }
}
