/*
 * Callback contract for a chat exchange, covering responses, errors, a status change with success
 * flag and error detail, and a final finish signal.
 */
package com.bririlin.qc.net;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatListener {
    void onResponse(@Nullable ChatResponse response);

    void onError(@Nullable ChatResponse response);

    void onStatusChanged(boolean success, @NotNull QcRequestErrorInner error);

    void onFinished();
}
