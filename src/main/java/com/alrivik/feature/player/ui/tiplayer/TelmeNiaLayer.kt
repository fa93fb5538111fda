/*
 * A half-transparent black mask that loops one of three Lottie gesture-guide animations, chosen by
 * GestureGuideStatus. NONE hides the layer. Each call stops and hides the current animation first,
 * so a new status always starts from frame 0. Detaching from the window stops playback.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureGuideStatus
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * 手势引导动画层：半透明遮罩，循环播放 Lottie 引导动画。
 */
class TelmeNiaLayer(context: Context) : FrameLayout(context) {

    /**
     * Loops forever, restarting from the beginning each time, and stays hidden until showGuide
     * loads an animation.
     */
    private val guideAnimation = LottieAnimationViewEx(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        repeatMode = LottieDrawable.RESTART
        repeatCount = LottieDrawable.INFINITE
        visibility = GONE
    }

    init {
        setBackgroundColor(0x80000000.toInt())
        addView(guideAnimation, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showGuide(status: GestureGuideStatus) {
        guideAnimation.cancelAnimation()
        guideAnimation.visibility = GONE
        // Visibility is set before the when, because NONE returns early and leaves the layer
        // hidden.
        visibility = if (status != GestureGuideStatus.NONE) VISIBLE else GONE
        val assetDir = when (status) {
            GestureGuideStatus.NONE -> return
            // Each folder name yields two paths. For LONG_PRESS these are
            // "lottie/cloud_talroro_long_press_guide/images/" and
            // "lottie/cloud_talroro_long_press_guide/cloud_talroro_long_press_guide.json".
            GestureGuideStatus.LONG_PRESS -> "cloud_talroro_long_press_guide"
            GestureGuideStatus.SCROLL_PAGE -> "cloud_talroro_scroll_page_guide"
            GestureGuideStatus.PAUSE_PLAY -> "cloud_talroro_pause_play_guide"
        }
        guideAnimation.imageAssetsFolder = "lottie/$assetDir/images/"
        guideAnimation.setAnimation("lottie/$assetDir/$assetDir.json")
        guideAnimation.progress = 0f
        guideAnimation.visibility = VISIBLE
        guideAnimation.playAnimation()
    }

    override fun onDetachedFromWindow() {
        // Stops the infinite loop once the view leaves the window.
        guideAnimation.cancelAnimation()
        super.onDetachedFromWindow()
    }
}
