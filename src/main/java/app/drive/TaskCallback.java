/*
 * Receives a finished task's outcome as text, through onSuccess or onError.
 */
package app.drive;

import org.jetbrains.annotations.NotNull;

public interface TaskCallback {
    void onSuccess(@NotNull String content);
    void onError(@NotNull String content);
}
