package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore
import kotlinx.coroutines.launch
import subtitle4.TalteTiaStateChanged

/**
 * Hears the end of the item's AI subtitle tasks on the subtitle repository and hands the result to
 * the item store as an [AiSubtitleGenerateAction]: the subtitle text goes to the player, a failure
 * clears the subtitle and rolls the AI state back.
 */
class AiTranslateCallback(
    private val store: Store<CloudPlayerItemState>,
    private val itemStore: CloudPlayerItemStore,
    private val context: PlayerStats,
) : TalteTiaStateChanged.Observer {

    override fun onSubtitleGenerated(
        success: Boolean,
        subtitleContent: String?,
        vendor: String,
        sourceLang: String,
        errorCode: Int,
        errMsg: String,
        aiModel: String,
        correction: String,
    ) {
        itemStore.scope.launch {
            store.dispatch(
                AiSubtitleGenerateAction(
                    success = success,
                    subtitleContent = subtitleContent,
                    vendor = vendor,
                    context = context,
                    sourceLang = sourceLang,
                    errorCode = errorCode,
                    errMsg = errMsg,
                    aiModel = aiModel,
                    correction = correction,
                )
            )
        }
    }
}
