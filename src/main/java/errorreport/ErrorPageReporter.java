package errorreport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Reports the error page that a web page ended on: its url, the error code and description. */
public final class ErrorPageReporter {

    private static final ErrorPageReporter INSTANCE = new ErrorPageReporter();

    private ErrorPageReporter() {
    }

    public static ErrorPageReporter getInstance() {
        return INSTANCE;
    }

    public void report(String url, int errorCode, String description) {
        Map<String, String> args = new HashMap<>();
        args.put("url", url == null ? "" : url);
        args.put("error_code", String.valueOf(errorCode));
        args.put("error_desc", description == null ? "" : description);
        StatAgent.onCustomEvent("web", "web_error_page_report", args);
    }
}
