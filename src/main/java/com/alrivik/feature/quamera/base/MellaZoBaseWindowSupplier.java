package com.alrivik.feature.quamera.base;

import kotlin.jvm.functions.Function0;

/**
 * Lets Kotlin code call MellaZoBaseWindow.supplyValue as a no-argument function.
 */
public final class MellaZoBaseWindowSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Calls through every time; this class stores no result.
        return MellaZoBaseWindow.supplyValue();
    }
}
