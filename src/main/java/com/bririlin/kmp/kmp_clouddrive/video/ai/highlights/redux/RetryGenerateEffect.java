/*
 * Reads the current generation state and, when it is a Failed or a FailedState, dispatches a
 * Generate action tagged RETRY and waits for it. Unlike the kind-based effects, no failure kind is
 * inspected here. Any other state returns Unit with no dispatch, and the instrumentation hook is
 * checked before the state is read.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.redux;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.mvi.Middleware;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux.AIHighlightGenerateSource;
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux.AIHighlightGenerationAction;

import highlight.Failed;
import highlight.FailedState;
import highlight.HighlightState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 当前为 Failed 或 FailedState 时，以 RETRY 来源重新发起生成。
 */
public final class RetryGenerateEffect implements Middleware<CloudPlayerItemState> {
    /**
     * Instrumentation hook; if supported for id "1" it receives this, store and continuation and
     * replaces the body.
     */
    private static transient ISurgeon $surgeonFlag;

    @Override
    @Nullable
    public Object call(@NotNull Store<CloudPlayerItemState> store, @NotNull Continuation<? super Unit> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, store, continuation});
        }
        // A single snapshot of the current value decides the outcome.
        HighlightState state = store.getStateFlow().getValue().getAiHighlightState().getGenerationState();
        // Either type starts a retry; a state that is neither ends here without dispatching.
        if (!(state instanceof Failed) && !(state instanceof FailedState)) {
            return Unit.INSTANCE;
        }
        // When dispatchSuspend suspends, the marker goes back to the caller; otherwise the
        // dispatch result is replaced by Unit.
        Object result = store.dispatchSuspend(new AIHighlightGenerationAction.Generate(AIHighlightGenerateSource.RETRY), continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
