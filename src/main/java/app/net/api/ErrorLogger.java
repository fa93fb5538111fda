/*
 * Logs errors by tag and message, with an optional throwable cause.
 */
package app.net.api;

public interface ErrorLogger {
    void logError(String tag, String message);
    void logErrorWithCause(String tag, String message, Throwable cause);
}
