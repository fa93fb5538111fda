/*
 * Declares two Kotlin suspend setters that take an on/off flag, one for cloud sync and one for
 * local sync.
 */
package com.bririlin.qc.service;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcSyncToggleService {
    /**
     * The nullable Object return may be the coroutine suspension marker rather than Unit.
     */
    @Nullable
    Object setCloudSync(boolean enabled, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object setLocalSync(boolean enabled, @NotNull Continuation<? super Unit> continuation);
}
