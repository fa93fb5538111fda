/*
 * Applies an AI translation subtitle to the player item. It builds a type 4 SubtitleInfo from the
 * constructor's languages, bilingual flag and name, makes it the current subtitle and dispatches
 * AiSubtitleResumeCheckEffect. It then writes a copy of the current subtitle back into
 * subtitleState. On a page whose state reports isFromCloudSeries, it also dispatches
 * AiSubtitleReducer(false) to the page store, and it ends by reporting the subtitle result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TalteTiaInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

class ApplyAiTranslationSubtitleAction(
    private val context: PlayerStats,
    private val source: String,
    private val translate: String,
    private val bilingual: Int,
    private val subtitleName: String
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        //分发字幕
        val subtitleInfo = SubtitleInfo().apply {
            // The fid is taken from the item state at the moment call runs.
            this.videoFid = store.stateFlow.value.fid
            // Type 4 is the value ApplyPendingSubtitleInheritAction treats as an AI subtitle.
            this.subtitleType = 4
            val clock = Clock.getInstance()
            this.loadStartTime = clock.now()
            this.aiInfo = TalteTiaInfo().apply {
                this.sourceLanguage = source//AI 字幕参数
                this.translateLanguage = translate//AI 字幕参数
                this.bilingual = this@ApplyAiTranslationSubtitleAction.bilingual//AI 字幕参数
                this.showLoadSuccessToast = true
                this.aiSubtitleType = AiSubtitleType.TYPE_TRANSLATE
            }
            this.fileName = subtitleName//字幕名称
        }
        store.dispatch(
            SetCurSubtitleReducer(subtitleInfo)
        )
        store.dispatch(
            AiSubtitleResumeCheckEffect(context = context)
        )
        store.stateFlow.value.run {
            // State is read again here rather than reused from above; if no subtitle is current,
            // the safe call skips copy and null is written back.
            val currentSubtitleInfo = subtitleState.curSubtitleInfo?.copy()
            store.dispatch(
                SubtitleStateReducer(
                    subtitleState = subtitleState.copy(
                        curSubtitleInfo = currentSubtitleInfo
                    )
                )
            )
        }

        // The page store and its state value may both be null, and either case skips this step.
        context.pageStat.store?.run {
            if (stateFlow.value?.isFromCloudSeries() == true) {
                this.dispatch(AiSubtitleReducer(false))
            }
        }

        // The result is reported as a success, using the info built above.
        KmpVideoUtStatHelper.reportSubtitleResult(
            dataHolder = context,
            success = true,
            subtitleInfo = subtitleInfo
        )
    }
}
