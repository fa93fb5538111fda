/*
 * Middleware that switches the item to a newly built AI subtitle. It stops any running realtime
 * subtitle and installs the AI subtitle as current. It then dispatches the AI subtitle check,
 * dispatches AiSubtitleReducer(false) to the page store for cloud series pages, and reports the
 * selection.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TalteTiaInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleStatus
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux.RealtimeSubtitleAction
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import media.EndReason

/**
 * 选择 AI 字幕：构建 AI 字幕信息并设为当前字幕
 *
 * @param context 播放器统计信息（PlayerStats）
 * @param source AI 原文字幕语言
 * @param translate AI 翻译字幕语言
 * @param bilingual AI 字幕是否双语模式
 * @param loadTip AI 字幕加载提示文本
 * @param subtitleName AI 字幕名称
 * @param aiSubTitleType AI 字幕类型
 */
class SelectAISubtitle constructor(
    private val context: PlayerStats,
    private val source: String,
    private val translate: String,
    private val bilingual: Int,
    private val loadTip: String,
    private val subtitleName: String,
    private val aiSubTitleType: AiSubtitleType,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The reset is awaited through dispatchSuspend before the AI subtitle is built and
        // installed. An Idle status skips the reset.
        if (store.stateFlow.value.subtitleState.realtimeSubtitleState.status !is RealtimeSubtitleStatus.Idle) {
            store.dispatchSuspend(RealtimeSubtitleAction.RealtimeReset(EndReason.ReplacedReason))
        }

        val subtitleInfo = SubtitleInfo().apply {
            videoFid = store.stateFlow.value.fid
            aiInfo = TalteTiaInfo()
            // Type 4 is not type 1, so isUsableSubtitle accepts this entry only if its index is
            // non-negative.
            subtitleType = 4
            // The load start is stamped at selection time, before the subtitle or the check is
            // dispatched.
            loadStartTime = Clock2.system().now()
            fileName = subtitleName
            aiInfo?.apply {
                this.sourceLanguage = this@SelectAISubtitle.source
                // An empty translate keeps the TalteTiaInfo default instead of setting an empty
                // language.
                this@SelectAISubtitle.translate.takeIf { it.isNotEmpty() }?.let { this.translateLanguage = it }
                this.loadTips = this@SelectAISubtitle.loadTip
                this.bilingual = this@SelectAISubtitle.bilingual
                this.showLoadSuccessToast = true
                this.aiSubtitleType = this@SelectAISubtitle.aiSubTitleType
            }
        }

        // The subtitle is dispatched as current first, then the check middleware is dispatched
        // with the same player stats.
        store.dispatch(SetCurSubtitleReducer(subtitleInfo))
        store.dispatch(AiSubtitleCheckMiddleware(context))

        val pageState = context.pageStat.store
            ?.stateFlow?.value

        // Only pages from a cloud series get AiSubtitleReducer(false). A null page state counts as
        // not from a series.
        if (pageState?.isFromCloudSeries() == true) {
            context.pageStat.store.dispatch(AiSubtitleReducer(false))
        }

        // Reported as a success with the built subtitle info after the dispatches above have been
        // issued.
        KmpVideoUtStatHelper.reportSubtitleResult(context, true, subtitleInfo)
    }
}
