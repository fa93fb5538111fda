/*
 * Receives a callback when an enabled flag changes and when the DataSourceResolver is replaced,
 * possibly by null.
 */
package app.qa;

import org.jetbrains.annotations.Nullable;

public interface ConfigListener {
    void onEnabledChanged(boolean enabled);

    void onResolverChanged(@Nullable DataSourceResolver resolver);
}
