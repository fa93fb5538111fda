/*
 * Declares a single callback that loads the given non-null URL string.
 */
package analytics;

import org.jetbrains.annotations.NotNull;

public interface UrlLoader {
    void loadUrl(@NotNull String s);
}
