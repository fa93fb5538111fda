package com.alrivik.base.kmp;

import app.locator.ServiceLocator;
import org.jetbrains.annotations.Nullable;
import tracing.TraceManager;

public final class KmpObjectFactory implements ServiceLocator {
    @Nullable
    @Override
    public <T> T getService(@Nullable Class<T> clazz) {
        // Ignores clazz, even null, and returns the app's trace reporter (TraceManager).
        return (T) TraceManager.getInstance();
    }
}
