package com.bririlin.qc.net;

import com.bririlin.qc.service.send.ErrorCallbackWrapper;

import org.jetbrains.annotations.NotNull;

public interface ChatSender {
    /**
     * All three arguments are declared non-null, including options.
     */
    void send(@NotNull ChatRequest request, @NotNull ChatOptions options, @NotNull ErrorCallbackWrapper callback);
}
