/*
 * Shows a banner in the player's bottom-left overlay with the preview length and a button to save
 * the video to the cloud drive. While the lifecycle is resumed, it merges the guest-page check,
 * save status, current duration and the prepared and series-animation flags from both stores into
 * a VideoPreviewState. The toast is shown or hidden only when the visibility derived from that
 * state changes. A click on the action starts a save that depends on the page's display status,
 * then reports a stat event.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.videopreview

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.toast.InteractiveToastState
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SaveItemToCloudAction
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.ui.bottomoverlay.element.BottomLeftOverlayElementView
import com.alrivik.feature.player.ui.videopreview.VideoPreviewState
import com.alrivik.feature.player.ui.view.toastv2.InteractiveToastView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import player.cms.PlaybackTimeCalculator
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class VideoPreviewBannerElementView(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>,
    lifecycle: Lifecycle
) : BottomLeftOverlayElementView(context, pageStore, itemStore, lifecycle) {
    /**
     * The listener passes this view to the companion handler, which reads both stores from it.
     */
    private val toastView = InteractiveToastView(context).apply {
        setOnActionClickListener { handleBannerClick(this@VideoPreviewBannerElementView, it) }
    }

    init {
        addView(toastView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        // repeatOnLifecycle cancels collection when the lifecycle drops below RESUMED and rebuilds
        // the combined flow on each resume.
        LifecycleScopes.createLifecycleScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                combine(
                    pageStore.stateFlow.map { CloudGuestChecker.isGuestPage(it) },
                    itemStore.stateFlow.map { it.guestExtraInfo?.saveAsStatus },
                    itemStore.stateFlow.map { it.curDuration },
                    itemStore.stateFlow.map { it.isPrepared },
                    itemStore.stateFlow.map { it.isAnimatingToSeries },
                    ::VideoPreviewState
                ).map {
                    // distinctUntilChanged lets only visibility flips through, so other state
                    // changes neither refresh the toast nor repeat the brief event. After a resume
                    // the flow restarts, so a visible first value reports again.
                    it.isVisible()
                }.distinctUntilChanged().collect { visible ->
                    if (visible) {
                        // The duration text is computed each time the banner becomes visible.
                        toastView.updateState(
                            InteractiveToastState(
                                text = "试看${previewDurationText}，观看完整视频请",
                                actionText = "保存网盘",
                                showClose = false
                            )
                        )
                        visibility = VISIBLE
                        KmpVideoUtStatHelper.reportBriefEvent(
                            fromStores(
                                pageStore,
                                itemStore
                            )
                        )
                    } else {
                        visibility = GONE
                    }
                }
            }
        }
    }

    @get:SuppressLint("DefaultLocale")
    private val previewDurationText: String
        get() {
            val durationMs = PlaybackTimeCalculator.previewDurationMs()
            // Rounding to whole seconds happens before splitting. For example, 90500 ms becomes 91
            // s, which gives 1 minute 31 seconds and the text "1分31秒". 120000 ms gives "2分钟" and
            // 45000 ms gives "45秒". Minutes wrap at 60, so 3600000 ms yields "0秒".
            val min = ((durationMs / 1000.0).roundToInt() / 60) % 60
            val sec = (durationMs / 1000.0).roundToInt() % 60
            return when {
                min > 0 && sec > 0 -> String.format("%01d分%02d秒", min, sec)
                min > 0 -> String.format("%01d分钟", min)
                else -> "${sec}秒"
            }
        }

    companion object {
        private fun handleBannerClick(view: VideoPreviewBannerElementView, clickedView: View) {
            // Only FullScreen and SeriesPlay start a save. Any other status returns before the
            // saved stat is reported.
            when (view.pageStore.stateFlow.value.displayStatus) {
                is DisplayStatus.FullScreen -> view.itemStore.dispatch(SaveItemToCloudAction(view.pageStore))
                is DisplayStatus.SeriesPlay -> view.pageStore.postEffect(VideoEvent.SaveEvent)
                else -> return
            }
            KmpVideoUtStatHelper.reportPreviewSaved(fromStores(view.pageStore, view.itemStore))
        }
    }
}
