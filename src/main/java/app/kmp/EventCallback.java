/*
 * Receives one event as a map from string keys to values of any type.
 */
package app.kmp;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface EventCallback {
    void onEvent(@NotNull Map<String, ? extends Object> map);
}
