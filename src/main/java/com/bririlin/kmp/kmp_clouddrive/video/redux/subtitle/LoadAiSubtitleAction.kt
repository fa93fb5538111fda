/*
 * Builds a new AI subtitle record from the constructor arguments and puts it into the item state
 * through SubtitleInfoReducer. It then hands off to PendingAiSubtitleAction for the same player
 * context, and finally records a subtitle result. The two dispatches run in that order, so the
 * pending step runs only after the reducer has received the record.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TalteTiaInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

class LoadAiSubtitleAction(
    private val context: PlayerStats, 
    private val source: String,
    private val translate: String,
    private val bilingual: Int,
    private val loadTip: String,
    private val subtitleName: String,
    private val aiSubTitleType: AiSubtitleType,
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val info = SubtitleInfo()
        val aiSubtitle = TalteTiaInfo()
        info.aiInfo = aiSubtitle
        info.subtitleType = 4
        info.loadStartTime = Clock2.getDefault().currentTimeMillis()
        info.fileName = subtitleName
        aiSubtitle.sourceLanguage = source
        // An empty translate leaves translateLanguage at whatever value TalteTiaInfo starts with.
        if (translate.isNotEmpty()) {
            aiSubtitle.translateLanguage = translate
        }
        aiSubtitle.loadTips = loadTip
        aiSubtitle.bilingual = bilingual
        aiSubtitle.showLoadSuccessToast = true
        aiSubtitle.aiSubtitleType = aiSubTitleType
        store.dispatch(
            SubtitleInfoReducer(info)
        )
        store.dispatch(PendingAiSubtitleAction(this.context))
        // The result is reported as true as soon as both dispatches return, whatever happens to
        // the load afterwards.
        KmpVideoUtStatHelper.reportSubtitleResult(this.context, true, info)
    }
}
