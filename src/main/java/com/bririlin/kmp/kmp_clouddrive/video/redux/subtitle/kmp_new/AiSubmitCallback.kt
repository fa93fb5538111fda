package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaSubmitData
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import logging.LogLevel2
import logging.Logger2
import subtitle4.TalteTiaSubmitCallback

/**
 * Hears how the submit of an AI subtitle recognition ended: the task id is kept as the item's
 * recognition task (and on the pending subtitle's AI info) and the server's tips are shown; a
 * failure is handled as a failed AI subtitle.
 */
class AiSubmitCallback(
    private val context: PlayerStats,
    private val info: SubtitleInfo,
    private val store: Store<CloudPlayerItemState>,
) : TalteTiaSubmitCallback {

    override fun onSubmitted(tips: String, data: TalteTiaSubmitData) {
        Logger2.info(LogLevel2.DEFAULT, "NewSubtitleMiddlewareAction", "ai subtitle submitted task=${data.taskId} status=${data.status}")
        info.aiInfo?.apply {
            taskId = data.taskId
            predictWaitTime = data.predictCompleteTime
        }
        store.dispatch(
            SetAiSubtitleStateReducer(
                aiSubtitleState = store.stateFlow.value.subtitleState.aiSubtitleState.copy(transcriptTaskId = data.taskId)
            )
        )
        if (tips.isNotEmpty()) {
            store.postEffect(ShowSubtitleLoadStatusTipsEvent(tips))
        }
    }

    override fun onError(errorId: Int, errorMsg: String) {
        Logger2.error(LogLevel2.DEFAULT, "NewSubtitleMiddlewareAction", "ai subtitle submit fail $errorId $errorMsg")
        store.dispatch(
            AiSubtitleGenerateAction(
                success = false,
                subtitleContent = null,
                vendor = "",
                context = context,
                sourceLang = info.aiInfo?.sourceLanguage.orEmpty(),
                errorCode = errorId,
                errMsg = errorMsg,
            )
        )
    }
}
