package readerlog;

import java.util.Map;

/**
 * Log sink of the reader SDK: debug, info and error lines, and reports of failures with their
 * params and cause.
 */
public interface ReaderLogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);

    void report(String logTag, String message, Map<String, String> map, Throwable throwable);
}
