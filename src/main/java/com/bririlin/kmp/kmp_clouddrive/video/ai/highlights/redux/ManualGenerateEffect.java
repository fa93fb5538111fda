/*
 * Reads the current generation state and, only when it is a FailureState whose kind is a
 * CloseFailureKind, dispatches a Generate action tagged MANUAL and waits for it. A non-failure
 * state, or a failure of any other kind, returns Unit and dispatches nothing. The instrumentation
 * hook runs first and, when active, replaces the whole check.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.redux;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.mvi.Middleware;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux.AIHighlightGenerateSource;
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux.AIHighlightGenerationAction;

import highlight.FailureKind;
import highlight.FailureState;
import highlight.HighlightState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 当前为 CloseFailureKind 失败时，以 MANUAL 来源重新发起生成。
 */
public final class ManualGenerateEffect implements Middleware<CloudPlayerItemState> {
    /**
     * Instrumentation hook; if supported for id "1" it gets this, store and continuation and the
     * body below does not run.
     */
    private static transient ISurgeon $surgeonFlag;

    @Override
    @Nullable
    public Object call(@NotNull Store<CloudPlayerItemState> store, @NotNull Continuation<? super Unit> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, store, continuation});
        }
        // Reads the state flow's current value once; later updates during this call do not affect
        // the decision.
        HighlightState state = store.getStateFlow().getValue().getAiHighlightState().getGenerationState();
        boolean isFailure = state instanceof FailureState;
        // Stands in for the kind when the state is not a failure, so the instanceof check below is
        // false and the method returns Unit.
        FailureKind noKind = null;
        FailureState failureState;
        if (isFailure) {
            failureState = (FailureState) state;
        } else {
            failureState = null;
        }
        // Example: a FailureState carrying a kind that is not a CloseFailureKind stops here with
        // Unit and no Generate action.
        if (!((failureState != null ? failureState.getKind() : noKind) instanceof FailureKind.CloseFailureKind)) {
            return Unit.INSTANCE;
        }
        // The suspension marker from dispatchSuspend is returned untouched so the coroutine can
        // resume once dispatch finishes.
        Object result = store.dispatchSuspend(new AIHighlightGenerationAction.Generate(AIHighlightGenerateSource.MANUAL), continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
