/*
 * Triggers a smart-resolution list refresh for the item whenever the middleware runs. It hands the
 * store and continuation to ItemMiddlewareActionKt.refreshSmartResolutionList, unless the surgeon
 * hook for id "1" takes the call.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.mvi.Middleware;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemLoadMiddleware implements Middleware<CloudPlayerItemState> {
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    @Override
    public Object call(@NotNull Store<CloudPlayerItemState> store, @NotNull Continuation<? super Unit> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, store, continuation});
        }
        Object it = ItemMiddlewareActionKt.refreshSmartResolutionList(store, continuation);
        // If the refresh suspends, the COROUTINE_SUSPENDED marker is returned so the caller
        // suspends too; any other result is replaced by Unit.
        return it == CoroutineSingletons.COROUTINE_SUSPENDED ? it : Unit.INSTANCE;
    }
}
