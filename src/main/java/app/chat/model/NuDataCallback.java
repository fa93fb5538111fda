/*
 * Receives a resolver for data lookups and a switch that turns the callback on or off.
 */
package app.chat.model;

import org.jetbrains.annotations.Nullable;

public interface NuDataCallback {
    void setResolver(@Nullable NuDataResolver resolver);
    void setEnabled(boolean enabled);
}
