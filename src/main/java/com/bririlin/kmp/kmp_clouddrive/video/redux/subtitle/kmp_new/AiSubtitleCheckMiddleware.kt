/*
 * Reads the item store's state once and proceeds only when a pending subtitle has AI info, AI
 * check data is present and the fid is non-empty. It then starts observing the subtitle store and
 * submits the pending subtitle through the repository's AI bridge with a result callback. Both
 * calls receive the same PlayerStats context and the same state snapshot.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaResultData
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore
import subtitle4.TalteTiaResultCallback

/**
 * AI 字幕检查中间件
 * 
 * 负责处理 AI 字幕的提交和监听。
 */
class AiSubtitleCheckMiddleware(private val context: PlayerStats) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The cast throws ClassCastException unless the store is a CloudPlayerItemStore, which is
        // needed here to reach subtitleRepository.
        val itemStore = store as CloudPlayerItemStore
        val aiBridge = itemStore.subtitleRepository.getAiBridge()
        // A single snapshot is used: state changes made during this call are seen neither by the
        // checks below nor by the submitAiSubtitle call.
        val state = itemStore.stateFlow.value
        
        // 检查条件
        val pendingSubtitle = state.subtitleState.pendingSubtitleInfo ?: return
        // 没有 AI 信息、检查数据或 fid 时不提交
        if (pendingSubtitle.aiInfo == null || 
            state.subtitleState.subtitleCheckAIData == null ||
            state.fid.isEmpty()) {
            return
        }

        // 1. 开启 Store 监听
        observeSubtitleStore(store, context)

        // 2. 定义回调并提交任务
        val aiCallback = object : TalteTiaResultCallback {
            override fun onFailed(
                code: Int,
                errorMessage: String,
                taskId: String,
                step: Int,
                data: TalteTiaResultData?
            ) {
            }

            override fun onResult(taskId: String, step: Int, message: String?, data: TalteTiaResultData) {
            }
        }

        // 调用 submitAiSubtitle
        submitAiSubtitle(
            context,
            store,
            aiBridge,
            state,
            pendingSubtitle,
            aiCallback
        )
    }
}
