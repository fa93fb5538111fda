/*
 * Logs tagged messages at debug, info, warning and error levels, and logs an exception together
 * with an extras map.
 */
package app.auth;

import java.util.Map;

public interface NovelLogger {
    void d(String tag, String message);

    void e(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void logException(String tag, String message, Map<String, String> extras, Throwable throwable);
}
