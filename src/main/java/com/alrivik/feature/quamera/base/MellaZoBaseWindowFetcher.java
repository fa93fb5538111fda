package com.alrivik.feature.quamera.base;

import kotlin.jvm.functions.Function0;

/**
 * Wraps MellaZoBaseWindow.fetchValue as a Kotlin Function0.
 */
public final class MellaZoBaseWindowFetcher implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Calls fetchValue anew on every invoke; nothing is cached.
        return MellaZoBaseWindow.fetchValue();
    }
}
