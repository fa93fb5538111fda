/*
 * Contract with two suspend-style toggles, one for network and one for sync. Seen from Java, each
 * takes a Continuation and may return a suspension marker instead of finishing.
 */
package com.bririlin.qc.service;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcNetworkSwitch {
    @Nullable
    Object setNetworkEnabled(boolean enabled, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object setSyncEnabled(boolean enabled, @NotNull Continuation<? super Unit> continuation);
}
