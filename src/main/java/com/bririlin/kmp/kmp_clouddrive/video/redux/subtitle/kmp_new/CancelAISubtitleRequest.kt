/*
 * Cancels an AI subtitle that is still pending. It clears the pending subtitle, then rolls the AI
 * state back using the pending subtitle's source language.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * 取消正在生成的 AI 字幕：丢弃待加载的 AI 字幕，并把面板回退到上一次的识别语言。
 * 没有待加载的 AI 字幕时不做任何事。
 */
class CancelAISubtitleRequest : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // A null pending subtitle ends the call.
        val pending = store.currentState().subtitleState.pendingSubtitleInfo ?: return
        // A pending subtitle that is not AI is left alone.
        if (!pending.isAI) return
        // Read before clearing, so the rollback gets the language of the subtitle being cancelled.
        // It is empty when there is no AI info.
        val sourceLang = pending.aiInfo?.sourceLanguage.orEmpty()
        store.dispatchSuspend(ClearSubtitleReducer())
        // Runs after the clear has been dispatched.
        store.dispatchSuspend(RollbackAiSubtitleAction(sourceLang))
    }
}
