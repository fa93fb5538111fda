/*
 * Work run in Kotlin suspend style: run takes a Continuation and may return the suspension marker
 * instead of a result.
 */
package com.bririlin.qc.net;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SuspendTask {
    @Nullable
    Object run(@NotNull Continuation<? super Unit> continuation);
}
