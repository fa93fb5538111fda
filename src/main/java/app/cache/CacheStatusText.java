/*
 * Exposes one shared instance and a fixed status string, which the static initializer assembles
 * once from a character array and getNotCachedText returns.
 */
package app.cache;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class CacheStatusText {
    @NotNull
    public static final CacheStatusText INSTANCE;
    @NotNull
    public static final String notCachedText;

    @NotNull
    public final String getNotCachedText() {
        return notCachedText;
    }

    static {
        INSTANCE = new CacheStatusText();
        char[] chars = new char[]{'N', 'O', 'T', ' ', 'C', 'A', 'C', 'H', 'E', 'D'};
        notCachedText = StringsKt.concatToString(chars);
    }
}
