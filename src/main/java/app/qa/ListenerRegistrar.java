/*
 * Adds a ConfigListener that will receive enabled-flag and resolver changes.
 */
package app.qa;

import org.jetbrains.annotations.NotNull;

public interface ListenerRegistrar {
    void addListener(@NotNull ConfigListener config);
}
