/*
 * Singleton LazyNetClient whose factory is a DefaultSseRequestTaskFactory, created eagerly when
 * the class initializes.
 */
package com.bririlin.qc.net.task;

import org.jetbrains.annotations.NotNull;

public final class DefaultSseNetClient extends LazyNetClient {
    @NotNull
    public static final DefaultSseNetClient INSTANCE;

    static {
        DefaultSseNetClient defaultSseNetClient = new DefaultSseNetClient(new DefaultSseRequestTaskFactory());
        INSTANCE = defaultSseNetClient;
    }

    public DefaultSseNetClient(functional.Callback2 factory) {
        // The callback is adapted to the superclass's expected function type through a method
        // reference to its invoke method.
        super(factory::invoke);
    }
}
