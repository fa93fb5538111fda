/*
 * Lets a component hand over one NuDataCallback so it can later be given a resolver and switched
 * on or off.
 */
package app.chat.model;

import org.jetbrains.annotations.NotNull;

public interface CallbackRegistrar {
    void registerCallback(@NotNull NuDataCallback callback);
}
