/*
 * Two-argument function that casts its arguments to a ReentrantLock and a Function0 block, in that
 * order. It returns LockUtils.withLock applied to them, so swapped arguments throw
 * ClassCastException.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download;

import java.util.concurrent.locks.ReentrantLock;

import app.function.Function2;
import kotlin.jvm.functions.Function0;

public final class LockedFetchAdapter implements Function2 {
    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        return LockUtils.withLock((ReentrantLock) obj, (Function0) obj2);
    }
}
