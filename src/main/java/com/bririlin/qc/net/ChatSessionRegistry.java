/*
 * Tracks suspendable tasks through paired register and unregister calls.
 */
package com.bririlin.qc.net;

import org.jetbrains.annotations.NotNull;

public interface ChatSessionRegistry {
    void register(@NotNull SuspendTask task);

    void unregister(@NotNull SuspendTask task);
}
