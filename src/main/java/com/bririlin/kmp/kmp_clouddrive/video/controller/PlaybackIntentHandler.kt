/*
 * Turns tip intents into UI effects. Dismiss, Download and Confirm become page events on the page
 * store, and HideWifiTip posts a show-Wi-Fi-tip event with false on the item store.
 * ConfirmHideWifi first hides the Wi-Fi tip on the item store and then posts the confirm event on
 * the page store. Intents that are not TipEvents, and TipEvents subtypes without a branch, are
 * ignored.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import intents.TipEvents
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore

internal class PlaybackIntentHandler(
    lifecycle: LifecycleRepeater,
    private val itemStore: CloudPlayerItemStore,
    private val pageStore: PageStore
) : BaseVideoController(lifecycle) {

    override fun handleIntent(intent: VideoIntent) {
        when (intent) {
            is TipEvents -> {
                when (intent) {
                    is TipEvents.Dismiss -> pageStore.postEffect(VideoEvent.DismissEvent)
                    is TipEvents.Download -> pageStore.postEffect(
                        VideoEvent.CreateDownloadTaskEvent(
                            intent.resolution
                        )
                    )

                    is TipEvents.Confirm -> pageStore.postEffect(VideoEvent.ConfirmEvent)
                    is TipEvents.HideWifiTip -> itemStore.postEffect(PlayerIntent.OnShowWifiTipViewEvent(false))
                    is TipEvents.ConfirmHideWifi -> {
                        itemStore.postEffect(PlayerIntent.OnShowWifiTipViewEvent(false))
                        pageStore.postEffect(VideoEvent.ConfirmEvent)
                    }

                    else -> Unit
                }
            }

            else -> Unit
        }
    }

}
