/*
 * Declares a reporter that takes an event code and a parameter map, both annotated non-null.
 */
package analytics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface EventReporter {
    void report(@NotNull String code, @NotNull Map<String, ?> params);
}
