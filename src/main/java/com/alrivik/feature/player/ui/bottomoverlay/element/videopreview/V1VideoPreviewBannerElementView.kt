/*
 * Shows a preview-tip banner with a save-to-cloud button, fed by two stores. Effects from the item
 * store drive two flags: HideVideoSignIn shows the preview tip for eligible guests,
 * ShowVideoSignIn switches it to the "saved" message, and ShowDolbyToast hides it. A second
 * collector follows the page store's full-screen state. Both collectors run only while the
 * lifecycle is RESUMED, and both set visibility from the same rule: the banner is shown and the
 * page is full screen.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.videopreview

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import app.toast.InteractiveToastState

import device.PreviewDurationPolicy

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SaveToCloudAction
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.ui.bottomoverlay.element.BottomLeftOverlayElementView
import com.alrivik.feature.player.ui.view.toastv2.InteractiveToastView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import util.DensityUtil

/**
 *
 * @Description:  视频试看提示横幅，引导访客保存网盘
 *
 */
@SuppressLint("ViewConstructor")
class V1VideoPreviewBannerElementView(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>,
    lifecycle: Lifecycle
) : BottomLeftOverlayElementView(context, pageStore, itemStore, lifecycle) {

    /**
     * Set by HideVideoSignIn and cleared by ShowDolbyToast; it gates visibility and whether
     * ShowVideoSignIn may mark the save as complete.
     */
    private var bannerShown = false
    /**
     * Chooses between the preview-tip text and the save-complete text in updateToast.
     */
    private var saveComplete = false
    /**
     * Read from the current page state so that visibility is right before the full-screen
     * collector first emits.
     */
    private var fullScreen = pageStore.stateFlow.value.displayStatus is DisplayStatus.FullScreen

    private val toastView = InteractiveToastView(context).apply {
        setOnActionClickListener { saveToCloud(it) }
    }

    init {
        addView(toastView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        LifecycleScopes.createLifecycleScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.effectsFlow.collect { effect ->
                    when (effect) {
                        is PlayerIntent.HideVideoSignIn -> {
                            if (isV1PageGuest()) {
                                // keep the saved state when the banner is already showing
                                if (!bannerShown) {
                                    saveComplete = false
                                }
                                // The toast is updated before visibility changes so that it never
                                // appears with stale text.
                                bannerShown = true
                                updateToast()
                                // In windowed mode the banner stays GONE even with bannerShown
                                // true; entering full screen later shows it through the second
                                // collector.
                                visibility = if (bannerShown && fullScreen) View.VISIBLE else View.GONE
                                KmpVideoUtStatHelper.reportBriefEvent(fromStores(pageStore, itemStore))
                            }
                        }
                        is PlayerIntent.ShowVideoSignIn -> {
                            // A save-complete effect changes nothing unless the banner was shown
                            // first.
                            if (bannerShown && isV1PageGuest()) {
                                saveComplete = true
                                updateToast()
                            }
                        }
                        is PlayerIntent.ShowDolbyToast -> {
                            // Resetting both flags means the next HideVideoSignIn starts again
                            // from the preview-tip text.
                            if (bannerShown) {
                                bannerShown = false
                                saveComplete = false
                                visibility = View.GONE
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        LifecycleScopes.createLifecycleScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Mapping to a Boolean and dropping repeats means that only real full-screen
                // toggles re-run the visibility rule.
                pageStore.stateFlow
                    .map { it.displayStatus is DisplayStatus.FullScreen }
                    .distinctUntilChanged()
                    .collect { isFullScreen ->
                        fullScreen = isFullScreen
                        visibility = if (bannerShown && fullScreen) View.VISIBLE else View.GONE
                    }
            }
        }
    }

    /**
     * The duration is treated as seconds. For example, 90 gives 90000 ms, minute 1 and second 30,
     * so the text is "1分30秒". 60 gives "1分钟" and 45 gives "45秒". A duration of zero or less gives
     * the switch-resolution prompt instead.
     */
    private fun getPreviewTipsText(): String {
        val isGroupPreview = pageStore.stateFlow.value.isFromGroupPreview()
        return if (PreviewDurationPolicy.getPreviewDuration(isGroupPreview) > 0) {
            val millSeconds = PreviewDurationPolicy.getPreviewDuration(isGroupPreview) * 1000L
            val minuteInt = (millSeconds / 60000 % 60)
            val secondInt = DensityUtil.roundToInt(millSeconds / 1000.0) % 60
            val minuteStr = if (minuteInt > 0 && secondInt > 0) {
                "${String.format("%01d分%02d秒", minuteInt, secondInt)}"
            } else if (minuteInt > 0) {
                "${String.format("%01d分钟", minuteInt)}"
            } else {
                "${secondInt}秒"
            }
            "试看$minuteStr，观看完整视频请"
        } else {
            "切换更多清晰度请"
        }
    }

    private fun isV1PageGuest(): Boolean {
        val state = pageStore.stateFlow.value
        // Eligible only when the state is a guest's but not a guest page.
        return !CloudGuestChecker.isGuestPage(state) && CloudGuestChecker.isGuest(state)
    }

    /**
     * Sends the save request to the item store and reports it. The banner text changes only when a
     * later ShowVideoSignIn effect arrives.
     */
    private fun saveToCloud(it: View) {
        itemStore.dispatch(SaveToCloudAction())
        KmpVideoUtStatHelper.reportPreviewSaved(fromStores(pageStore, itemStore))
    }

    private fun updateToast() {
        // The text and the action label switch together. With showClose false, the banner can only
        // be hidden by ShowDolbyToast or by leaving full screen.
        toastView.updateState(
            InteractiveToastState(
                text = if (saveComplete) "文件保存完成，可以观看完整视频" else getPreviewTipsText(),
                actionText = if (saveComplete) "立即播放" else "保存网盘",
                showClose = false
            )
        )
    }
}
