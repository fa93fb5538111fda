/*
 * Reports a named event with a map of string parameters.
 */
package app.net.api;

import java.util.Map;

public interface EventReporter {
    void report(String event, Map<String, String> params);
}
