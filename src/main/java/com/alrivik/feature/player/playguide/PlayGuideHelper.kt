/*
 * Runs the guide shown before playback in the cloud video player. showPlayGuide takes a guide item
 * from VelteFenGuideRepository and has three outcomes: SVIP members get either the CMS-configured
 * lottie welcome in the SVIP guide view or an animated hint, and everyone else gets a countdown
 * guide that auto-plays when it reaches zero. Results go back to the page as PlayerIntent effects
 * on the current item store, and to the caller through LoadResultListener.onLoadFinished.
 * showLoading connects the loading view's buttons to pay dialogs, exit or dataless events and
 * click or exposure stats. The pending countdown runnable is the class's only mutable field, and
 * dismiss and the entry clicks cancel it before the guide is hidden.
 */
package com.alrivik.feature.player.playguide

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import cms.CmsConfig
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView
import com.alrivik.feature.video.cloud.playguide.VelteFenGuideData
import com.alrivik.feature.video.cloud.playguide.VelteFenGuideRepository
import com.alrivik.feature.video.cloud.playguide.TelriTiaData
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatDefs
import guidecallback.PayDialogBuyCallback
import guidecallback.PayDialogSvipCallback
import interpolator.FadeOutInterpolator
import interpolator.ScaleInterpolator
import interpolator.SlideInInterpolator
import player.cms.PlayerCmsFlags
import stat.StatReporter

/**
 * isInNativeSeries is evaluated at each back press on the loading view, not once at construction.
 */
class PlayGuideHelper(
    cloudRawExpTipLayer: VelteFenTipLayer,
    velteFenSVipGuideView: VelteFenSVipGuideView,
    private val pageStore: Store<CloudPlayerPageState>,
    private val viewModel: SlideVideoPageView,
    private val isInNativeSeries: () -> Boolean,
) {
    /**
     * Internal so HintAnimationListener, in the same package, can post its delayed runnable on
     * this layer.
     */
    internal val tipLayer: VelteFenTipLayer = cloudRawExpTipLayer

    private val svipGuideView: VelteFenSVipGuideView = velteFenSVipGuideView

    /**
     * The next countdown tick, or null when none is pending. It is kept so cancelCountdown can
     * remove it from the layer's queue.
     */
    private var countdownRunnable: Runnable? = null

    /**
     * With no guide item, this posts OnVelteFenGuideDismiss(startPlay = true) and returns without
     * ever calling loadResultListener.
     */
    fun showPlayGuide(needShowSvipGuide: Boolean, loadResultListener: LoadResultListener) {
        val isSVip = MemberModel.getInstance().isSVip()
        val guideData = VelteFenGuideRepository.getInstance().getGuideItem(needShowSvipGuide) ?: run {
            viewModel.getItemStoresFlow().value?.postEffect(
                PlayerIntent.OnVelteFenGuideDismiss(
                    startPlay = true
                )
            )
            return
        }
        // Members take the welcome or hint branch. Everyone else gets the countdown guide, which
        // has manual-close and SVIP entry buttons.
        if (isSVip) {
            // The CMS switch, which defaults to true, chooses between the lottie welcome and the
            // animated hint.
            if (MemberModel.getInstance().isSVip() && showCmsWelcome()) {
                val cmsUrl = guideData.lottie
                // A lottie URL that is missing, empty or ends with the text "null" falls back to
                // the animated hint.
                if (cmsUrl.isNullOrEmpty() || cmsUrl.endsWith("null")) {
                    showSVipHint(guideData, loadResultListener)
                } else {
                    // With the coroutine-load flag on, onLoadFinished fires immediately and
                    // SVipGuideCallbacks gets no listener. Otherwise the listener is passed into
                    // SVipGuideCallbacks, and this method does not call it itself.
                    if (PlayerCmsFlags.isApolloLoadCoroutineOptEnabled()) {
                        loadResultListener.onLoadFinished()
                        val cmsEnterDuration =
                            CmsConfig.getLong("cms_cdplayer_svipup_enterani_duration", 2L)
                        svipGuideView.show(
                            cmsUrl,
                            cmsEnterDuration,
                            SVipGuideCallbacks(this, null)
                        )
                    } else {
                        val cmsEnterDuration =
                            CmsConfig.getLong("cms_cdplayer_svipup_enterani_duration", 2L)
                        svipGuideView.show(
                            cmsUrl,
                            cmsEnterDuration,
                            SVipGuideCallbacks(this, loadResultListener)
                        )
                    }
                }
            } else {
                showSVipHint(guideData, loadResultListener)
            }
        } else {
            // The layer is made visible first because the guide view is a child of it.
            tipLayer.visibility = View.VISIBLE
            tipLayer.showPlayGuide(
                guideData.title,
                guideData.guideImg,
                guideData.entryText
            )
            // manualClose equal to 1 shows the cancel button. Any other value, including the
            // default, hides it.
            val needManualClose = guideData.manualClose == 1
            tipLayer.getPlayGuideView().cancelButton.visibility =
                if (needManualClose) View.VISIBLE else View.GONE
            tipLayer.getPlayGuideView().cancelButton.setOnClickListener {
                // 点击取消，关闭引导并自动播放当前集
                applyAutoPlayOnEntry(true)
            }
            tipLayer.getPlayGuideView().getSVipEntryView().setOnClickListener {
                // 点击svip入口，关闭引导并弹出支付弹窗
                applyAutoPlayOnEntry(false)
                // This is posted after the guide was dismissed with startPlay = false, so the
                // dismiss itself does not start playback.
                viewModel.getItemStoresFlow().value?.postEffect(
                    PlayerIntent.OnShowPayDialog(
                        scene = ShowPayDialogScene.CLOUD_DRIVE_GUIDE_SVIP_ENTRY,
                        payDialogCancelCallback = {
                            // 支付弹窗回调时恢复播放loading
                            tipLayer.resumePlayLoading()
                        }
                    )
                )
            }
            // The countdown starts from guideData.duration seconds. For example, 3 shows the tip
            // for 3, 2 and 1 at one-second steps and then auto-plays at 0. onLoadFinished runs
            // immediately, not when the countdown ends.
            startCountdown(guideData.duration)
            loadResultListener.onLoadFinished()
        }
    }

    /**
     * Forwards to the tip layer's updatePlaybackStatus. Both status forwards do nothing until the
     * loading view exists.
     */
    fun onDisplayStatusChanged(displayStatus: DisplayStatus) {
        tipLayer.updatePlaybackStatus(displayStatus)
    }

    /**
     * Forwards to updateDisplayStatus on the loading view, which is the other of the two
     * loading-view updates.
     */
    fun onLoadingStatusChanged(displayStatus: DisplayStatus) {
        tipLayer.updateDisplayStatus(displayStatus)
    }

    /**
     * Passed straight through. stopPlayLoading reaches the same setter with false by default.
     */
    fun updateLoadingDismissible(shouldDismiss: Boolean) {
        tipLayer.setLoadingDismissible(shouldDismiss)
    }

    /**
     * Dismisses only the SVIP guide view. The countdown and the countdown guide view are left as
     * they are.
     */
    fun hideSVipGuide() {
        svipGuideView.dismiss()
    }

    /** 关闭所有引导：倒计时引导与 SVIP 引导 */
    fun dismiss() {
        // The countdown is cancelled first so that a pending tick cannot run startCountdown again
        // after the guide is hidden.
        cancelCountdown()
        tipLayer.hideGuideView()
        svipGuideView.dismiss()
    }

    /**
     * Starts the loading view with the page's current display status and a listener for its
     * buttons. Each call also reports one exposure.
     */
    fun showLoading(data: TelriTiaData) {
        tipLayer.startPlayLoading(data, pageStore.currentState().displayStatus, object :
            TelriTiaView.LoadingListener {
            // The pay dialog gets PayDialogSvipCallback as its cancel callback. The click stat is
            // sent only when fromStores returns non-null.
            override fun onSVipClick() {
                viewModel.getItemStoresFlow().value?.postEffect(
                    PlayerIntent.OnShowPayDialog(
                        scene = ShowPayDialogScene.CLOUD_DRIVE_GUIDE_SVIP_ENTRY,
                        payDialogCancelCallback = PayDialogSvipCallback(this@PlayGuideHelper),
                    )
                )
                // 加载过程中，点击svip入口的上报
                val params = fromStores(pageStore, viewModel.getItemStoresFlow().value)
                    ?.let { KmpVideoUtStatHelper.buildBaseParams(it) }
                params?.let {
                    StatReporter.UtReporter.reportClick(VideoStatDefs.LOADING_SVIP, it)
                }
            }

            // Uses the same scene as the SVIP click but with PayDialogBuyCallback, and reports the
            // LOADING_BUY stat.
            override fun onBuyClick() {
                viewModel.getItemStoresFlow().value?.postEffect(
                    PlayerIntent.OnShowPayDialog(
                        scene = ShowPayDialogScene.CLOUD_DRIVE_GUIDE_SVIP_ENTRY,
                        payDialogCancelCallback = PayDialogBuyCallback(this@PlayGuideHelper),
                    )
                )
                // 加载过程中，点击购买入口的上报
                val params = fromStores(pageStore, viewModel.getItemStoresFlow().value)
                    ?.let { KmpVideoUtStatHelper.buildBaseParams(it) }
                params?.let { StatReporter.UtReporter.reportClick(VideoStatDefs.LOADING_BUY, it) }
            }

            // There are three cases. In a native series with SeriesPlay status, it posts
            // DatalessEvent and calls stopPlayLoading. In a native series with any other status,
            // it posts ExitPlayerEvent(true) and leaves the loading view alone. Outside a native
            // series, it posts ExitPlayerEvent(true) and calls stopPlayLoading.
            override fun onBack() {
                if (this@PlayGuideHelper.isInNativeSeries.invoke()) {
                    // The status is read at click time, not when the loading view was started.
                    val displayStatus = this@PlayGuideHelper.pageStore.currentState().displayStatus
                    if (displayStatus is DisplayStatus.SeriesPlay) {
                        // 如果 displayState 为剧集页，下发 DatalessEventL
                        pageStore.postEffect(VideoEvent.DatalessEvent)
                        // 隐藏播放loading
                        tipLayer.stopPlayLoading()
                    } else {
                        // 否则下发 FlagEventM(true)
                        this@PlayGuideHelper.pageStore.postEffect(VideoEvent.ExitPlayerEvent(true))
                    }
                } else {
                    // 不在原生剧集中，下发 FlagEventM(true)
                    this@PlayGuideHelper.pageStore.postEffect(VideoEvent.ExitPlayerEvent(true))
                    // 隐藏播放loading
                    tipLayer.stopPlayLoading()
                }

                // 加载过程中，点击返回的上报
                val params = fromStores(pageStore, viewModel.getItemStoresFlow().value)
                    ?.let { KmpVideoUtStatHelper.buildBaseParams(it) }
                params?.let {
                    StatReporter.UtReporter.reportClick(VideoStatDefs.LOADING_BACK, it)
                }
            }

            // When the loading view is dismissed, HideSmartQuality is posted to the current item
            // store, if there is one.
            override fun onDismiss() {
                viewModel.getItemStoresFlow().value?.postEffect(PlayerIntent.HideSmartQuality)
            }
        })

        // 加载过程中，出现页面的上报
        val params = fromStores(pageStore, viewModel.getItemStoresFlow().value)
            ?.let { KmpVideoUtStatHelper.buildBaseParams(it) }
        // The exposure uses LOADING_SVIP, the same key as the SVIP click, and is skipped when
        // fromStores returns null.
        params?.let { StatReporter.UtReporter.reportExposure(VideoStatDefs.LOADING_SVIP, it) }
    }

    /**
     * Does nothing when no tick is pending. Clearing the field means a later call does not try to
     * remove a runnable that has already been removed.
     */
    private fun cancelCountdown() {
        countdownRunnable?.let { tipLayer.removeCallbacks(it) }
        countdownRunnable = null
    }

    /**
     * The shared exit of the countdown guide: it stops the ticks, hides the guide view and then
     * tells the item store whether to start playing. Nothing is posted when getItemStoresFlow has
     * no value.
     */
    private fun applyAutoPlayOnEntry(isAutoPlay: Boolean) {
        cancelCountdown()
        tipLayer.hideGuideView()
        viewModel.getItemStoresFlow().value?.postEffect(
            PlayerIntent.OnVelteFenGuideDismiss(
                startPlay = isAutoPlay
            )
        )
    }

    /**
     * Each tick stores and posts the runnable for seconds - 1 one second later. A value of 0 or
     * less auto-plays at once, so a duration of 0 shows no countdown.
     */
    private fun startCountdown(seconds: Int) {
        if (seconds <= 0) {
            // 自动播放
            applyAutoPlayOnEntry(true)
        } else {
            tipLayer.getPlayGuideView().guideTipTextView.text = "${seconds}s 后自动播放"
            val next = Runnable { startCountdown(seconds - 1) }
            countdownRunnable = next
            tipLayer.postDelayed(next, 1000L)
        }
    }


    /**
     * 通过cms控制是否展示svip欢迎引导
     */
    private fun showCmsWelcome() = CmsConfig.getBoolean("cms_cd_player_svip_welcome_show", true)

    /**
     * Shows the SVIP hint and starts three animations together. Here guideData.duration is an
     * animator duration in milliseconds. onLoadFinished fires right after start, not when the
     * animations end.
     */
    private fun showSVipHint(
        guideData: VelteFenGuideData.GuideItem,
        loadResultListener: LoadResultListener,
    ) {
        Log.e("PlayerGuideHelper", "showSVipHint: ")
        tipLayer.showSVipHint(guideData.title, guideData.guideImg)
        // 背景滑入占满总时长，整体在最后 3/10 渐隐
        val duration = guideData.duration.toFloat()
        val fadeOutDuration = (duration * 0.3f).toLong()
        // The background starts one full screen width to the left and ends a tenth of the width to
        // the right. On a 1080 px screen, translationX goes from -1080 to 108.
        val slideWidth = ScreenHelper.getScreenWidth()
        // 从屏幕左侧滑入，停在屏幕宽度 1/10 处
        val endOffset = slideWidth * 0.1f
        val topSlideInAnim = ObjectAnimator.ofFloat(
            tipLayer.getPlaySVipHintView().bgLayout,
            "translationX",
            -slideWidth.toFloat(),
            endOffset
        ).apply {
            interpolator = SlideInInterpolator()
            this.duration = guideData.duration.toLong()
        }
        val fadeOutAnim = ObjectAnimator.ofFloat(
            tipLayer.getPlaySVipHintView(),
            "alpha", 1f, 0f
        ).apply {
            this.duration = fadeOutDuration
            interpolator = FadeOutInterpolator()
            // The start delay makes the fade end at the total duration. With 2000 ms, the fade-out
            // lasts 600 and starts at 1400.
            startDelay = guideData.duration.toLong() - fadeOutDuration
        }

        // When the fade reports its start, this listener posts a runnable on the tip layer timed
        // for the fade's midpoint.
        fadeOutAnim.addListener(
            HintAnimationListener(
                this,
                fadeOutDuration
            )
        )
        // 中间缩放 0.6->1 动画 总时长的 6/10
        val scaleAlphaAnim =
            ObjectAnimator.ofFloat(tipLayer.getPlaySVipHintView().centerLayout, "alpha", 0.6f, 1f)
        val scaleXAnim =
            ObjectAnimator.ofFloat(tipLayer.getPlaySVipHintView().centerLayout, "scaleX", 0.6f, 1f)
        val scaleYAnim =
            ObjectAnimator.ofFloat(tipLayer.getPlaySVipHintView().centerLayout, "scaleY", 0.6f, 1f)
        // The set's duration and interpolator apply to all three children. For 2000 ms, the centre
        // goes from 0.6 to 1 over 1200.
        val centerScaleSet = AnimatorSet().apply {
            this.duration = (duration * 0.6f).toLong()
            interpolator = ScaleInterpolator()
            playTogether(scaleAlphaAnim, scaleXAnim, scaleYAnim)
        }
        // The outer set gives no duration or interpolator, so each child keeps its own timing.
        // AppRuntime receives the outer set's events.
        AnimatorSet().apply {
            playTogether(topSlideInAnim, fadeOutAnim, centerScaleSet)
            addListener(AppRuntime(this@PlayGuideHelper))
            start()
        }
        loadResultListener.onLoadFinished()
    }

    /**
     * showPlayGuide calls this directly on every path except two: when there is no guide item, and
     * when the listener is handed to SVipGuideCallbacks.
     */
    interface LoadResultListener {
        fun onLoadFinished()
    }

    /**
     * The private viewModel can be read from outside only through this static accessor.
     */
    companion object {
        /** The page view model of [helper], for the guide callbacks (SVipGuideCallbacks). */
        @JvmStatic
        fun getViewModel(helper: PlayGuideHelper): SlideVideoPageView = helper.viewModel
    }
}
