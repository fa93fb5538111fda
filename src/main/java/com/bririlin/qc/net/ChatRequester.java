/*
 * Sends chat data, flagged when it is the finished part, and returns a nullable response.
 */
package com.bririlin.qc.net;

import org.jetbrains.annotations.Nullable;

public interface ChatRequester {
    @Nullable
    ChatResponse sendChat(@Nullable String data, boolean finished);
}
