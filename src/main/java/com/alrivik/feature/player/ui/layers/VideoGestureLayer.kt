/*
 * Shows the on-screen hints for player gestures: a side indicator for brightness and volume, and a
 * hint for long-press speed playback or speed locking. Two coroutines feed it from the item store
 * while the view's lifecycle is RESUMED. One reacts to one-shot effects and the other to changes
 * in the item state. Which hint view classes are used is fixed once in init by the cached
 * vip-limit and intelligent-cinema flags. adjustHintLayout sets each hint's top offset from the
 * page store's current display status and screen orientation whenever a hint first becomes
 * visible.
 */
package com.alrivik.feature.player.ui.layers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.toast.BasicToastState
import app.toast.LottieBasicToastState
import cinema.ColorResources
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedGestureUiState
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils
import com.alrivik.feature.player.ui.view.CenterVipHintView
import com.alrivik.feature.player.ui.view.SideHintViewV2
import com.alrivik.feature.player.ui.view.toastv2.BasicToastView
import com.alrivik.feature.player.ui.view.toastv2.LottieBasicToastView
import com.alrivik.feature.video.player.view.BaseSideHintView
import com.alrivik.feature.video.player.view.IntelligentCinemaSideHintView
import com.alrivik.feature.video.player.view.SideHintView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtils
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The ViewConstructor lint is suppressed because the only constructor takes the stores and a
 * Lifecycle, so this layer is created in code and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class VideoGestureLayer(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {
    /**
     * Picked once in init and shared by both the brightness and the volume effects; setPercent and
     * showIndicator are the only calls made on it besides visibility and layout changes.
     */
    private val volumeBrightnessHintView: BaseSideHintView
    /**
     * Declared as View because it holds either a LottieBasicToastView or a CenterVipHintView, so
     * the state collector checks the runtime type before updating it.
     */
    private val speedForwardHintView: View
    /**
     * Used only when the gesture state allows locking; it is never visible at the same time as
     * speedForwardHintView.
     */
    private val speedLockHintView: BasicToastView
    /**
     * Width of the side hint's layout params: WRAP_CONTENT (-2) in the vip-limit variant,
     * otherwise a pixel size read from a dimension resource.
     */
    private var mWidth = 0

    init {
        val hintHeight: Int
        // The vip-limit flag is checked first, so the intelligent-cinema view is used only when
        // that flag is off.
        if (PlayerSettings.isVipLimitCached()) {
            volumeBrightnessHintView = SideHintViewV2(context)
            mWidth = ViewGroup.LayoutParams.WRAP_CONTENT
            hintHeight = ResourceUtil.getDimension(R.dimen.dp_40).toInt()
        } else if (ColorResources.isIntelligentCinema()) {
            volumeBrightnessHintView = IntelligentCinemaSideHintView(context)
            mWidth = ResourceUtil.getDimension(R.dimen.dd175).toInt()
            hintHeight = ResourceUtil.getDimension(R.dimen.d30).toInt()
        } else {
            volumeBrightnessHintView = SideHintView(context)
            mWidth = ResourceUtil.getDimension(R.dimen.player_center_hint_width_large).toInt()
            hintHeight = ResourceUtil.getDimension(R.dimen.player_center_hint_height).toInt()
        }
        // One lp variable is reused, and each addView call gets a fresh instance; all three hints
        // are centered horizontally and later pushed down by a top margin.
        var lp = FrameLayout.LayoutParams(mWidth, hintHeight)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        // Starts GONE and is first shown by a brightness or volume effect.
        volumeBrightnessHintView.visibility = View.GONE
        addView(volumeBrightnessHintView, lp)

        // The same flag that picks the side hint also picks this view, so vip-limit mode gets the
        // Lottie toast here as well.
        speedForwardHintView = if (PlayerSettings.isVipLimitCached()) {
            LottieBasicToastView(context)
        } else {
            CenterVipHintView(context)
        }
        speedForwardHintView.visibility = View.GONE
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_HORIZONTAL
        this.addView(speedForwardHintView, lp)

        speedLockHintView = BasicToastView(context)
        speedLockHintView.visibility = View.GONE
        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_HORIZONTAL
        this.addView(speedLockHintView, lp)

        // repeatOnLifecycle cancels the collection when the lifecycle drops below RESUMED and
        // restarts it on return, so effects are handled only while resumed.
        LifecycleScopes.createLifecycleScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.effectsFlow.collect { effect ->
                    when (effect) {
                        is PlayerIntent.ProgressValue -> {
                            // Icons and position are set only when the hint goes from hidden to
                            // visible; later effects of the same gesture just update the percent.
                            if (volumeBrightnessHintView.visibility != VISIBLE) {
                                if (PlayerSettings.isVipLimitCached()) {
                                    itemStore.postEffect(PlayerIntent.HideCenterToastEvent)
                                }
                                volumeBrightnessHintView.visibility = VISIBLE
                                // The brightness branch passes 2 and the volume branch passes 1,
                                // along with that kind's normal, low and minimum drawables.
                                volumeBrightnessHintView.showIndicator(
                                    lightDrawable, lightDrawableLow, lightDrawableMin, 2
                                )
                                adjustHintLayout(volumeBrightnessHintView)
                            }
                            // Runs for every ProgressValue effect, including the first one that
                            // makes the hint visible.
                            volumeBrightnessHintView.setPercent(effect.value)
                        }

                        is PlayerIntent.SetCurrentIndex -> {
                            if (volumeBrightnessHintView.visibility != VISIBLE) {
                                if (PlayerSettings.isVipLimitCached()) {
                                    itemStore.postEffect(PlayerIntent.HideCenterToastEvent)
                                }
                                volumeBrightnessHintView.visibility = VISIBLE
                                volumeBrightnessHintView.showIndicator(
                                    volumeDrawable,
                                    volumeDrawableLow,
                                    volumeDrawableMin,
                                    1
                                )
                                adjustHintLayout(volumeBrightnessHintView)
                            }
                            volumeBrightnessHintView.setPercent(effect.index)
                        }

                        is PlayerIntent.HideWifiTip, is PlayerIntent.HideSpeedPanel -> {
                            // These two effects hide only the side hint and leave the speed hints
                            // alone; any other effect is ignored by this when.
                            volumeBrightnessHintView.visibility = GONE
                        }
                    }
                }
            }
        }
        // The second collector turns item state into a PlaySpeedGestureUiState, and
        // distinctUntilChanged makes the UI update only when that derived value changes.
        LifecycleScopes.createLifecycleScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                (
                    itemStore.stateFlow
                        .map {
                            // With the auto-quality flag on, the store's own gesture UI state is
                            // used as is; otherwise a state holding only the speed is built.
                            if (PlayerSettings.isAutoQualityCached()) {
                                it.playSpeedGestureUi
                            } else {
                                // Here the speed is kept only while gestureStatus is PRESS_START,
                                // and any other status yields null, which hides both speed hints.
                                val speed = it.playSpeedInfo.playSpeed
                                PlaySpeedGestureUiState(
                                    speed = if (it.playSpeedInfo.gestureStatus == GestureStatus.PRESS_START) speed else null
                                )
                            }
                        }
                ).distinctUntilChanged()
                    .collect { gestureUi ->
                        val speed = gestureUi.speed
                        if (speed == null) {
                            speedForwardHintView.visibility = GONE
                            speedLockHintView.visibility = GONE
                        } else {
                            // 第一次显示时提供震动反馈
                            if (speedForwardHintView.visibility != VISIBLE && speedLockHintView.visibility != VISIBLE) {
                                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                                if (PlayerSettings.isVipLimitCached()) {
                                    itemStore.postEffect(PlayerIntent.HideCenterToastEvent)
                                }
                            }
                            // canLock chooses between the two speed hints; each branch hides the
                            // other view first, so at most one is visible.
                            if (!gestureUi.canLock) {
                                speedLockHintView.visibility = GONE
                                // 长按快进
                                val formatText =
                                    ResourceUtil.getString(R.string.video_long_press_forward_tips)
                                // speed.valueStr fills the placeholder in the localized long-press
                                // forward format string.
                                val text = String.format(formatText, speed.valueStr)
                                if (speedForwardHintView.visibility != VISIBLE) {
                                    speedForwardHintView.visibility = VISIBLE
                                    adjustHintLayout(speedForwardHintView)
                                }
                                // Both hint types receive the same text and the same Lottie asset
                                // directory, each through its own API.
                                if (speedForwardHintView is LottieBasicToastView) {
                                    speedForwardHintView.updateState(
                                        LottieBasicToastState(
                                            text, "lottie/video/speed"
                                        )
                                    )
                                } else if (speedForwardHintView is CenterVipHintView) {
                                    val hint = speedForwardHintView as CenterVipHintView
                                    hint.setText(text)
                                    hint.setLottie("lottie/video/speed")
                                }
                            } else {
                                // 可锁定
                                speedForwardHintView.visibility = GONE
                                val lockSpeed = gestureUi.speed
                                // Already known to be non-null because the outer branch handled
                                // null; the check only satisfies the compiler for the re-read
                                // property.
                                if (lockSpeed != null) {
                                    // The formatted speed is shared by the commit text and the
                                    // swipe text below.
                                    val speedText = PlaySpeedUtils.formatSpeed(lockSpeed)
                                    if (speedLockHintView.visibility != VISIBLE) {
                                        speedLockHintView.visibility = VISIBLE
                                        adjustHintLayout(speedLockHintView)
                                    }
                                    // When readyToCommit is set, a static toast with an icon tells
                                    // what releasing will do, for unlocking or for locking at this
                                    // speed; otherwise an animated arrow shows the swipe
                                    // direction.
                                    if (gestureUi.readyToCommit) {
                                        val (text, icon) = if (gestureUi.unlocking) {
                                            "松手恢复正常倍速" to R.drawable.cd_player_portrait_speed_lock
                                        } else {
                                            "松手锁定 $speedText 倍速" to R.drawable.cd_player_portrait_speed_unlock
                                        }
                                        speedLockHintView.updateState(
                                            BasicToastState(
                                                text,
                                                AppCompatResources.getDrawable(context, icon)
                                            )
                                        )
                                    } else {
                                        val text = buildString {
                                            append(if (gestureUi.unlocking) "下滑退出 " else "上滑锁定 ")
                                            append(speedText)
                                            append(" 倍速")
                                        }
                                        // The same arrow animation is rotated 180 degrees when
                                        // unlocking, so it points the other way from the locking
                                        // case.
                                        speedLockHintView.showLottie(
                                            text,
                                            assetDir = "lottie/cloud_talroro_speed_lock_arrow",
                                            rotation = if (gestureUi.unlocking) 180f else 0f
                                        )
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Loaded by asset name when the view is built and read by the effect collector when it first
     * shows the side hint.
     */
    private var lightDrawable = ResourceUtil.getDrawable("video_light.svg")
    private var lightDrawableLow = ResourceUtil.getDrawable("video_light_low.svg")
    private var lightDrawableMin = ResourceUtil.getDrawable("video_light_min.svg")
    private var volumeDrawable = ResourceUtil.getDrawable("video_volume.svg")
    private var volumeDrawableLow = ResourceUtil.getDrawable("video_volume_low.svg")
    private var volumeDrawableMin = ResourceUtil.getDrawable("video_volume_min.svg")

    /**
     * 调整hint layout
     */
    private fun adjustHintLayout(hintView: View) {
        // In vip-limit mode only FrameLayout params are adjusted; if the view has other params,
        // nothing changes.
        if (PlayerSettings.isVipLimitCached()) {
            val layoutParams = hintView.layoutParams
            val lp = if (layoutParams is FrameLayout.LayoutParams)
                layoutParams else null
            if (lp != null) {
                val state = pageStore.stateFlow.value
                val displayStatus = state.displayStatus
                // The cast requires the layer's context to be an Activity and throws
                // ClassCastException otherwise.
                val portrait = ScreenHelper.INSTANCE.isScreenPortrait(context as Activity)
                // Insets are null when the view is not attached, and the portrait full-screen
                // offset then falls back to a top inset of 0.
                val insets = ViewCompat.getRootWindowInsets(this)
                    ?.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                // Side margins are reset to 0 so the horizontal centering from init is not
                // shifted.
                lp.leftMargin = 0
                lp.rightMargin = 0
                // Example: full screen in portrait with a 48px top inset at density 3 gives 48 +
                // 300 = 348px; full screen in landscape gives 60dp, which is 180px.
                lp.topMargin = if (displayStatus is DisplayStatus.FullScreen && portrait) {
                    (insets?.top ?: 0) + DimenUtils.dpToPx(100f)
                } else if (displayStatus is DisplayStatus.FullScreen) {
                    DimenUtils.dpToPx(60f)
                } else if (displayStatus is DisplayStatus.SeriesPlay) {
                    DimenUtils.dpToPx(60f)
                } else if (displayStatus is DisplayStatus.FloatMini) {
                    DimenUtils.dpToPx(50f)
                } else {
                    DimenUtils.dpToPx(25f)
                }
                // Assigning the params back requests a new layout so the new margins take effect.
                hintView.layoutParams = lp
            }
        } else {
            // The non-vip branch has no SeriesPlay case, so series play falls through to the 25dp
            // default here.
            val lp = hintView.layoutParams
            val topMargin: Int
            val displayStatus = pageStore.stateFlow.value.displayStatus
            // Example: full screen in portrait gives 112dp, which is 336px at density 3, and
            // landscape gives 64dp, which is 192px.
            topMargin = if (displayStatus is DisplayStatus.FullScreen) {
                if (ScreenHelper.INSTANCE.isScreenPortrait(context as Activity)) {
                    DimenUtils.dpToPx(112f)
                } else {
                    DimenUtils.dpToPx(64f)
                }
            } else if (displayStatus is DisplayStatus.FloatMini) {
                DimenUtils.dpToPx(50f)
            } else {
                DimenUtils.dpToPx(25f)
            }
            // If the params are not FrameLayout params, no margin is set, but the params are still
            // reassigned below.
            if (lp is FrameLayout.LayoutParams) lp.topMargin = topMargin
            hintView.layoutParams = lp
            // Adds 10dp of horizontal padding on each side and keeps the view's current top and
            // bottom padding.
            hintView.setPadding(
                DimenUtils.dpToPx(10f),
                hintView.paddingTop,
                DimenUtils.dpToPx(10f),
                hintView.paddingBottom
            )
        }
    }
}
