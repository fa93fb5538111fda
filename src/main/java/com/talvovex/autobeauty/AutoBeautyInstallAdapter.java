package com.talvovex.autobeauty;

import kotlinx.coroutines.CancellableContinuation;

import app.function.Function2;

/**
 * Adapts the two-argument function call. The first argument must be a String and the second an
 * CancellableContinuation, or the casts throw.
 */
public final class AutoBeautyInstallAdapter implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return AutoRegisterRenderEmitterProvider$Companion$install$1.invoke((String) obj, (CancellableContinuation) obj2);
    }
}
