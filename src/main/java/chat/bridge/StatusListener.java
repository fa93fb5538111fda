/*
 * Callback receiving a non-null status string and an int code.
 */
package chat.bridge;

import org.jetbrains.annotations.NotNull;

public interface StatusListener {
    void onStatusChanged(@NotNull String status, int code);
}
