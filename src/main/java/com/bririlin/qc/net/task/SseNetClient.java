package com.bririlin.qc.net.task;

import org.jetbrains.annotations.NotNull;

/**
 * The single instance is built at class initialization with SseRequestTaskFactory.
 */
public final class SseNetClient extends LazyNetClient {
    @NotNull
    public static final SseNetClient INSTANCE;

    static {
        SseNetClient sseNetClient = new SseNetClient(new SseRequestTaskFactory());
        INSTANCE = sseNetClient;
    }

    public SseNetClient(functional.Callback2 factory) {
        super(factory);
    }
}
