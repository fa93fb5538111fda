/*
 * Reacts to item-store effects, but only while the shared view model exists and a series is
 * playing. A fid change is forwarded to the plugin as the current fid. A Wi-Fi tip dismissal
 * either resets and pauses playback and then shows the series window (confirmed), or hides a
 * showing window and requests play (declined). Every other effect is ignored. The view model and
 * window presenter come from CloudPelneDorAdapter rather than from the effect.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import app.clouddrive.player2.CloudPlayerActions
import app.clouddrive.video.CloudPlayerItemActions
import kotlinx.coroutines.flow.FlowCollector

internal class ItemEventCollector(
    private val store: Store<CloudPlayerItemState>
) : FlowCollector<Effect> {

    override suspend fun emit(value: Effect) {
        // Both checks run for each effect, so effects that arrive with no view model or outside
        // series playback are dropped.
        if (CloudPelneDorAdapter.videoViewModel == null) return
        if (!SeriesWindowHelper.isSeriesPlaying(CloudPelneDorAdapter.videoViewModel!!)) return

        when (value) {
            is CloudPlayerItemActions.FidChangedAction -> {
                // The new fid is read from the store's current state, not from the effect.
                PelneDorPlugin.getInstance().setCurrentFid(store.state.value.fid)
            }

            is CloudPlayerItemActions.DismissWifiTipAction -> {
                // The cast requires the view model's item store to be a CloudPlayerItemStore; any
                // other type throws ClassCastException.
                val itemStore = CloudPelneDorAdapter.videoViewModel!!.itemStore.value as CloudPlayerItemStore
                if (value.confirmed) {
                    CloudPlayerActions.resetAndPause(itemStore)
                    CloudPelneDorAdapter.windowPresenter?.let {
                        val pageStore = CloudPelneDorAdapter.videoViewModel!!.pageStore as CloudPlayerPageStore
                        it.showWindow(itemStore, pageStore)
                    }
                } else {
                    // Hide the series window if it is showing, then resume playback
                    if (CloudPelneDorAdapter.windowPresenter?.isWindowShowing() == true) {
                        CloudPelneDorAdapter.windowPresenter?.hideWindow()
                        itemStore.sendEffect(
                            CloudPlayerItemActions.PlayActionRequest(PlayActionStatus.PLAY)
                        )
                    }
                }
            }
        }
    }

}
