/*
 * Singleton ErrorHandler that forwards isAvailable and getHost to another ErrorHandler. Before
 * forwarding, each method lets the surgeon hook answer in its place.
 */
package com.bririlin.scank.feature.asset.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class ApiHostProvider implements ErrorHandler {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ApiHostProvider instance = new ApiHostProvider();

    /**
     * Obtained once, when the singleton is built, so every caller shares this one delegate.
     */
    private final ErrorHandler delegate = AccountSwitchAction.create();

    private ApiHostProvider() {
    }

    @Override
    public boolean isAvailable() {
        ISurgeon surgeon = $surgeonFlag;
        // If the hook accepts this method's key, its result is cast to Boolean, unboxed and
        // returned, and the delegate is not asked; a null result would fail on unboxing.
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return delegate.isAvailable();
    }

    @Override
    @NotNull
    public String getHost() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return delegate.getHost();
    }
}
