/*
 * Switches the item's subtitle to a chosen SubtitleInfo. An entry whose type code is not 1 and
 * whose index is below zero is parked as pending and handed to the subtitle repository. Any other
 * entry becomes current at once: the player is told its index, and the selection marks move from
 * the old entry to the new one. Both paths store a copy of the previous current entry as
 * lastSubtitleInfo.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import cloudplayer.state.CloudPlayerItemStore

class SelectSubtitleAction(
    private val context: PlayerStats,
    private val subtitleInfo: SubtitleInfo,
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The cast throws if the store is not a CloudPlayerItemStore, and services are reached
        // only through that type.
        val subtitleState = store as CloudPlayerItemStore
        val currentState = subtitleState.state.value
        val subtitleRepository = subtitleState.getServices().getSubtitleRepository()
        val subtitle = this.subtitleInfo
        subtitleState.dispatch(
            SubtitleInfoReducer(subtitle)
        )
        val newSubtitleState = currentState.subtitleState.copy()

        subtitle.loadStartTime = Clock2.getDefault().currentTimeMillis()
        val localSubtitle = currentState.subtitleState.curSubtitleInfo?.copy()
        // For example, type 2 with index -1 goes pending, while type 1 with index -1, or type 2
        // with index 3, is selected directly.
        if (subtitle.subtitleType != 1 && subtitle.index < 0) {
            // Keep the subtitle pending while the repository loads it
            newSubtitleState.pendingSubtitleInfo = subtitle
            subtitleRepository.loadSubtitle(subtitle)
            subtitleState.dispatch(SubtitleStateReducer(
                subtitleState = newSubtitleState.copy(lastSubtitleInfo = localSubtitle)
            ))
        } else {
            currentState.subtitleState.curSubtitleInfo?.also {
                SubtitleUtils.markSubtitleSelected(it, currentState,false)
            }
            newSubtitleState.curSubtitleInfo = subtitle
            // The index is sent as its decimal string, so a type 1 entry with index -1 sends "-1".
            subtitleState.postEffect(PlayerIntent.SetApolloOption("rw.instance.select_subtitle", subtitle.index.toString()))
            SubtitleUtils.markSubtitleSelected(subtitle, currentState, true)
            newSubtitleState.pendingSubtitleInfo = null
            subtitleState.dispatch(
                SubtitleStateReducer(
                    subtitleState = newSubtitleState.copy(lastSubtitleInfo = localSubtitle)

                )
            )
        }

        // Selections flagged as auto resume are applied but not reported.
        if (!subtitle.isAutoResume) {
            KmpVideoUtStatHelper.reportSubtitleSelect(this.context, subtitle, null)
        }
    }
}
