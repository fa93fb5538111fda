/*
 * Middleware step that copies the enabled value given at construction into the process-wide
 * FeatureFlags realtime AI subtitle switch and completes at once with Unit. The store and
 * continuation are not read, so the step never suspends. Because the flag is shared, the action
 * that ran last decides its value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.mvi.Middleware;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import subtitle4.FeatureFlags;

public final class RealtimeAISubtitleLoadAction implements Middleware<CloudPlayerItemState> {
    private static transient ISurgeon $surgeonFlag;
    private final boolean enabled;

    public RealtimeAISubtitleLoadAction(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    @Nullable
    public Object call(@NotNull Store<CloudPlayerItemState> store,
                       @NotNull Continuation<? super Unit> continuation) {
        ISurgeon iSurgeon = $surgeonFlag;
        // When InstrumentAPI.support accepts $surgeonFlag for key "2", surgeon$dispatch receives
        // this, store and continuation, and its result replaces the whole body.
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return iSurgeon.surgeon$dispatch("2", new Object[]{this, store, continuation});
        }
        FeatureFlags.INSTANCE.setRealtimeAISubtitleEnabled(this.enabled);
        return Unit.INSTANCE;
    }
}
