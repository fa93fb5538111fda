/*
 * Read-only string lookup: getValue may return null, and hasKey accepts a null key.
 */
package app.playback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KeyValueStore {
    @Nullable
    String getValue(@NotNull String key);

    boolean hasKey(@Nullable String key);
}
