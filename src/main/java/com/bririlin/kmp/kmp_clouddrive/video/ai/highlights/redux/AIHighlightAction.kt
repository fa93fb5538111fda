/*
 * Two store middlewares decide whether to start AI highlight generation for the current player
 * item. Each returns early unless its preconditions hold, then dispatches
 * HighlightGenerationStartEffect and reads the generation state again from stateFlow. It
 * dispatches Generate only when that fresh state is a FailureState of CloseFailureKind.
 * GenerateAfterPurchase needs a prior pay failure and tags the request PURCHASE, while Load needs
 * an idle state plus the always-generate setting and tags it AUTO.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.redux

import app.ai.highlight.HighlightContentState.ReadyContent
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux.AIHighlightGenerateSource
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux.AIHighlightGenerationAction
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux.HighlightGenerationStartEffect
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import highlight.Failed
import highlight.FailureKind.CloseFailureKind
import highlight.FailureKind.PayFailureKind
import highlight.FailureState
import highlight.IdleGenerationState

object AIHighlightAction {

    /**
     * 购买后继续生成
     */
    class GenerateAfterPurchase : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            // This snapshot is taken before the start effect and is not reused after the dispatch
            // below.
            val generationState = store.stateFlow.value.aiHighlightState.generationState
            // 付费失败或错误码 10502 时才继续
            val noPurchase = when (generationState) {
                is FailureState -> generationState.kind is PayFailureKind
                is Failed -> generationState.error.code == 10502
                else -> false
            }
            // Any other state, such as Failed with a code other than 10502, ends here with nothing
            // dispatched.
            if (!noPurchase) return
            store.dispatchSuspend(HighlightGenerationStartEffect())
            // The state is read again because the start effect may have changed it, and the
            // earlier snapshot would still show the pay failure.
            val latestGenerationState = store.stateFlow.value.aiHighlightState.generationState
            // The safe cast yields null for a state that is not a FailureState, so only a
            // CloseFailureKind failure leads to generation.
            if ((latestGenerationState as? FailureState)?.kind is CloseFailureKind) {
                store.dispatchSuspend(AIHighlightGenerationAction.Generate(AIHighlightGenerateSource.PURCHASE))
            }
        }
    }

    /**
     * 触发生成流程
     */
    class Load : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            // The guards run in order and each returns silently, so a missing curVideoInfo or a
            // blank fid also stops the flow before any dispatch.
            if (!PlayerSettings.isEyeCareCached()) return
            val state = store.stateFlow.value
            val aiHighlightState = state.aiHighlightState
            state.curVideoInfo ?: return
            if (state.fid.isBlank()) return
            // The flow returns when entrySupported is true, so it only continues while that flag
            // is false.
            if (aiHighlightState.entrySupported) return
            if (aiHighlightState.contentState is ReadyContent) return
            // 仅在空闲状态下开始
            if (aiHighlightState.generationState != IdleGenerationState) return

            store.dispatchSuspend(HighlightGenerationStartEffect())

            val vipResult = store.stateFlow.value.aiHighlightState.generationState

            // Generation starts only if the effect left a CloseFailureKind failure and the
            // always-generate setting is on; otherwise the state stays as the effect set it.
            if(vipResult is FailureState && vipResult.kind is CloseFailureKind) {
                if (PlayerSettings.isAiHighlightAlwaysGenerate()) {
                    store.dispatchSuspend(AIHighlightGenerationAction.Generate(AIHighlightGenerateSource.AUTO))
                }
            }


        }
    }
}
