/*
 * Handles how an AI translation submit ended. On success it stores the returned task id in two
 * places: on the subtitle's AI info and as the item's `translateTaskId`, with the bilingual flag.
 * It then reports the submit and shows any server tips. On error it reports the failure and
 * dispatches a failed `AiSubtitleGenerateAction`. `info` may be null, so every value taken from it
 * has an empty or zero fallback.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaSubmitData
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import logging.LogLevel2
import logging.Logger2
import subtitle4.TalteTiaSubmitCallback

/**
 * Hears how the submit of an AI subtitle translation ended: the task id is kept as the item's
 * translation task, the submit is reported and the server's tips are shown; a failure is reported
 * and handled as a failed AI subtitle.
 */
class AiSubtitleSubmitCallback(
    private val context: PlayerStats,
    private val info: SubtitleInfo?,
    private val store: Store<CloudPlayerItemState>,
) : TalteTiaSubmitCallback {

    /**
     * Read anew on each access, so it reflects the AI info as it is at that moment. It is empty
     * when `info` or its AI info is null.
     */
    private val sourceLanguage: String
        get() = info?.aiInfo?.sourceLanguage.orEmpty()

    /**
     * Same as `sourceLanguage`: empty when no AI info is present.
     */
    private val translateLanguage: String
        get() = info?.aiInfo?.translateLanguage.orEmpty()

    /**
     * The order is: log, update the subtitle's AI info, update the item state, report, then show
     * tips.
     */
    override fun onSubmitted(tips: String, data: TalteTiaSubmitData) {
        Logger2.info(LogLevel2.DEFAULT, "NewSubtitleMiddlewareAction", "ai translate submitted task=${data.taskId} status=${data.status}")
        // Changes the shared `SubtitleInfo` object in place. Nothing happens when there is no AI
        // info.
        info?.aiInfo?.apply {
            taskId = data.taskId
            predictWaitTime = data.predictCompleteTime
        }
        // Builds on the AI state as it is at this moment and changes only `translateTaskId` and
        // `bilingual`. `bilingual` falls back to 0 without AI info.
        store.dispatch(
            SetAiSubtitleStateReducer(
                aiSubtitleState = store.stateFlow.value.subtitleState.aiSubtitleState.copy(
                    translateTaskId = data.taskId,
                    bilingual = info?.aiInfo?.bilingual ?: 0,
                )
            )
        )
        // The submit is reported with the languages from the getters, which may be empty.
        KmpVideoUtStatHelper.reportTranslateSubmit(context, data, sourceLanguage, translateLanguage)
        // An empty tips string posts no effect.
        if (tips.isNotEmpty()) {
            store.postEffect(ShowSubtitleLoadStatusTipsEvent(tips))
        }
    }

    /**
     * Error path: no task id is kept. The failure is logged and reported, then handled like a
     * failed generation.
     */
    override fun onError(errorId: Int, errorMsg: String) {
        Logger2.error(LogLevel2.DEFAULT, "NewSubtitleMiddlewareAction", "ai translate submit fail $errorId $errorMsg")
        KmpVideoUtStatHelper.reportTranslateFail(context, sourceLanguage, translateLanguage, errorId, errorMsg)
        // Sends `success = false` with no content and an empty vendor, so the generation handler
        // treats it as a failed AI subtitle. The source language still goes along.
        store.dispatch(
            AiSubtitleGenerateAction(
                success = false,
                subtitleContent = null,
                vendor = "",
                context = context,
                sourceLang = sourceLanguage,
                errorCode = errorId,
                errMsg = errorMsg,
            )
        )
    }
}
