/*
 * Declares one callback receiving a non-null entry type and optional data.
 */
package app.brarelor.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EntryListener {
    void onEntry(@NotNull String entryType, @Nullable Object data);
}
