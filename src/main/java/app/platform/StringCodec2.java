/*
 * Contract for a pair of string transforms, decode and encode.
 */
package app.platform;

import org.jetbrains.annotations.NotNull;

public interface StringCodec2 {
    @NotNull
    String decode(@NotNull String str);

    @NotNull
    String encode(@NotNull String str);
}
