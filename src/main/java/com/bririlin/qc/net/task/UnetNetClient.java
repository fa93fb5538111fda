/*
 * Singleton LazyNetClient built eagerly at class initialization with a UnetClientFactory, so every
 * user of INSTANCE shares one client wrapper and one factory.
 */
package com.bririlin.qc.net.task;

import org.jetbrains.annotations.NotNull;

public final class UnetNetClient extends LazyNetClient {
    @NotNull
    public static final UnetNetClient INSTANCE;

    static {
        UnetNetClient unetNetClient = new UnetNetClient(new UnetClientFactory());
        INSTANCE = unetNetClient;
    }

    public UnetNetClient(functional.Callback2 factory) {
        super(factory);
    }
}
