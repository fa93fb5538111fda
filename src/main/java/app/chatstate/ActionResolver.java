/*
 * Maps a ChatState to a ParamsHolder, or to null.
 */
package app.chatstate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ActionResolver {
    @Nullable
    ParamsHolder resolve(@NotNull ChatState state);
}
