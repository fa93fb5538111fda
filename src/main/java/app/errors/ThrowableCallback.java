/*
 * Callback that receives a non-null throwable when an operation fails.
 */
package app.errors;

import org.jetbrains.annotations.NotNull;

public interface ThrowableCallback {
    void onError(@NotNull Throwable throwable);
}
