package com.bririlin.qc.net;

import com.bririlin.qc.service.send.ErrorCallbackWrapper;

import org.jetbrains.annotations.NotNull;

public interface ChatSender {
    /**
     * Handles a request error it was registered for: the context of the failed request, the error
     * key it matched, and the wrapper through which it ends the send. All three are non-null.
     */
    void send(@NotNull ErrorHandleContext context, @NotNull ChatRequestError error, @NotNull ErrorCallbackWrapper callback);
}
