/*
 * Handles side effects of one item store, acting only when the adapter holds a page view model in
 * series-play state; otherwise effects are dropped. A sign-in dialog dismissal is reported to the
 * plugin with the item's fid. A shown Wi-Fi tip resets and pauses the page's current item store
 * and re-binds it with the page store on the window presenter; a hidden tip resumes play.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import app.cloudplayer.control.CloudPlayerControls
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore

/**
 * 监听 item store 的副作用事件：登录弹窗关闭 / WiFi 提示的显示与隐藏。
 */
suspend fun itemActionBlock(store: Store<CloudPlayerItemState>) {
    store.effectsFlow.collect { effect ->
        val videoVM = CloudPelneDorAdapter.videoViewModel
        if (videoVM != null) {
            val isSeriesPlayState = SeriesWindowUtils.isSeriesPlayState(videoVM)
            if (isSeriesPlayState) {
                if (effect is PlayerIntent.DismissSignInDialog) {
                    // The fid is read from the store's state at the moment the effect arrives.
                    PelneDorPlugin.getInstance().onSignInDialogDismiss(store.stateFlow.value.fid)
                } else if (effect is PlayerIntent.OnShowWifiTipViewEvent) {
                    // The store acted on is the page's current one from itemStoresFlow, which need
                    // not be the store whose effect arrived.
                    val itemStore = videoVM.itemStoresFlow.value as CloudPlayerItemStore
                    if (effect.show) {
                        CloudPlayerControls.resetAndPause(itemStore)
                        val presenter = CloudPelneDorAdapter.windowPresenter
                        if (presenter != null) {
                            presenter.updatePageStore(itemStore, videoVM.pageStore as CloudPlayerPageStore)
                        }
                    } else {
                        val presenter = CloudPelneDorAdapter.windowPresenter
                        // Play resumes only while the presenter is showing, so a hidden window
                        // does not restart the item.
                        if (presenter != null && presenter.isShowing()) {
                            CloudPelneDorAdapter.windowPresenter?.hideLoadingView()
                            itemStore.postEffect(
                                PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY)
                            )
                        }
                    }
                }
            }
        }
    }
}
