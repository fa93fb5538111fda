/*
 * Handles audio-track intents from the video page. When the user selects a track, it closes the
 * extended panel through the page store and passes the chosen track to the item store as a
 * selection action. Any intent that is not an AudioTrackIntent is dropped by the safe cast.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.AudioTrackSelectAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.AudioTrackSwitchFrom
import intents.AudioTrackIntent
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore

internal class AudioTrackIntentHandler(
    lifecycle: LifecycleRepeater,
    private val itemStore: CloudPlayerItemStore,
    private val pageStore: PageStore
) : BaseVideoController(lifecycle) {
    override fun handleIntent(intent: VideoIntent) {
        (intent as? AudioTrackIntent)?.let {
            // Only the Select case is acted on here, and its track is passed into the action
            // unchanged.
            when (it) {
                is AudioTrackIntent.Select -> {
                    // The hide-panel effect is posted before the track switch is dispatched,
                    // and the switch is tagged BY_USER.
                    pageStore.postEffect(VideoEvent.HideExtendPanelEvent)
                    itemStore.dispatch(
                        AudioTrackSelectAction(
                            it.audioTrack,
                            AudioTrackSwitchFrom.BY_USER
                        )
                    )
                }
            }
        }
    }
}
