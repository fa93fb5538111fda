/*
 * Callback that receives an error message and a throwable, either of which may be null.
 */
package app.errors;

import org.jetbrains.annotations.Nullable;

public interface ErrorCallback {
    void onError(@Nullable String message, @Nullable Throwable throwable);
}
