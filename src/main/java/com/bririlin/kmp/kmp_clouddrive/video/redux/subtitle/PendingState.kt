/*
 * Turns subtitle translation callbacks into state changes. Each progress update sends progress,
 * language and type reducers to the item session and store. Non-empty content or a failure becomes
 * an AiSubtitleResultAction that carries the player stats given at construction.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import cloudplayer.state.CloudPlayerItemStore
import subtitleconfig.SubtitleTranslateListener

class PendingState internal constructor(
    private val session: CloudPlayerItemStore,
    private val store: Store<CloudPlayerItemState>,
    private val context: PlayerStats
) : SubtitleTranslateListener {

    override fun onStateUpdate(
        progress: Int,
        content: String?,
        sourceLang: String,
        translateLang: String,
        vendor: String,
        costTime: Int,
        aiModel: String,
        correction: String
    ) {
        // The provider type is read from the repository's current config on every callback, so
        // later progress and type reducers follow any config change made between callbacks.
        val provider = session.subtitleRepository.getConfig().type

        session.dispatch(AiProgressReducer(progress, provider))

        // Copies the store's subtitle state as it is when the callback arrives and replaces only
        // the two language codes; all other fields keep their current values.
        val subtitleState = store.stateFlow.value.subtitleState.copy(
            originalLangCode = sourceLang,
            translateLangCode = translateLang
        )
        session.dispatch(SubtitleStateUpdateReducer(subtitleState))
        store.dispatch(SubtitleTypeReducer(provider))
        // A null or empty content is a progress-only update, so no result action is sent. A result
        // here always reports success with the measured costTime and an empty hint.
        if (!content.isNullOrEmpty()) {
            session.dispatch(
                AiSubtitleResultAction(
                    success = true,
                    content = content,
                    translateVendor = vendor,
                    playerStats = context,
                    costTime = costTime,
                    hint = ""
                )
            )
        }
    }

    override fun onResultFailure(
        source: String,
        vendor: String,
        errorCode: Int,
        errorMessage: String
    ) {
        // Progress and provider are cleared with nulls before the failure result is sent.
        session.dispatch(AiProgressReducer(null, null))
        // The failure result puts errorCode in the costTime field and errorMessage in the hint
        // field; the source argument is not passed on.
        session.dispatch(
            AiSubtitleResultAction(
                success = false,
                content = "",
                translateVendor = vendor,
                playerStats = context,
                costTime = errorCode,
                hint = errorMessage
            )
        )
    }
}
