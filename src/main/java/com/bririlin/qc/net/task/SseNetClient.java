package com.bririlin.qc.net.task;

import org.jetbrains.annotations.NotNull;

/**
 * The single instance is built at class initialization with SseTaskMapper.
 */
public final class SseNetClient extends LazyNetClient {
    @NotNull
    public static final SseNetClient INSTANCE;

    static {
        SseNetClient sseNetClient = new SseNetClient(new SseTaskMapper());
        INSTANCE = sseNetClient;
    }

    public SseNetClient(app.function.Function1 factory) {
        super(factory);
    }
}
