/*
 * Maps a non-null content string to a non-null signature string.
 */
package app.bridge;

import org.jetbrains.annotations.NotNull;

public interface BooleanResultCallback {
    @NotNull
    String signature(@NotNull String content);
}
