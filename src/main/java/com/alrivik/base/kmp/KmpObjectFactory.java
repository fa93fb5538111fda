package com.alrivik.base.kmp;

import app.locator.ServiceLocator;
import org.jetbrains.annotations.Nullable;

public final class KmpObjectFactory implements ServiceLocator {
    @Nullable
    @Override
    public <T> T getService(@Nullable Class<T> clazz) {
        // Ignores clazz, even null, and returns a new AiModelConfigManager on every call.
        return (T) new AiModelConfigManager();
    }
}
