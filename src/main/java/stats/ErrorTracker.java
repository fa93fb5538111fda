package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/** Tracks the message of a certificate processing error (the error count is StatsReporter's). */
public final class ErrorTracker {

    private ErrorTracker() {
    }

    /** Sends the error's message; a null message is sent as "". */
    public static void trackError(String message) {
        HashMap<String, String> args = new HashMap<>();
        args.put("msg", message == null ? "" : message);
        StatAgent.onEvent("certificate_process_error_msg", args);
    }
}
