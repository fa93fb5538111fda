/*
 * A FrameLayout CTA button that stacks a Lottie shimmer layer over a background image, with both
 * layers filling the button. Once started, the shimmer loops without end, and a started flag
 * guards against a second start. stopShimmer, which also runs on window detach, cancels the
 * shimmer, rewinds it and hides it again.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * CTA 按钮视图 — 持有 CTA 背景图 ImageView + Lottie shimmer 动效层。
 * 持有 ImageView 和 shimmerAnimation，负责 shimmer 循环动效的启停生命周期。
 */
class NuCardV2CtaButtonView(context: Context) : FrameLayout(context) {

    private val ctaImage: ImageView = ImageView(context)
    private val shimmerAnimation: LottieAnimationViewEx = LottieAnimationViewEx(context)
    private var shimmerStarted = false

    init {
        ctaImage.scaleType = ImageView.ScaleType.FIT_CENTER
        ctaImage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        shimmerAnimation.scaleType = ImageView.ScaleType.FIT_CENTER
        shimmerAnimation.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // Neither layer is exposed to accessibility, and the shimmer takes no clicks or focus.
        shimmerAnimation.isClickable = false
        shimmerAnimation.isFocusable = false
        shimmerAnimation.visibility = View.INVISIBLE // 初始隐藏，startShimmer 时才显示
        shimmerAnimation.setImageAssetsFolder("lottie/cd_home_nu_cta_shimmer/images")
        shimmerAnimation.repeatCount = ValueAnimator.INFINITE
        shimmerAnimation.setAnimation("lottie/cd_home_nu_cta_shimmer/data.json")

        // The shimmer is added second, so it draws above the image.
        addView(ctaImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(shimmerAnimation, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        ctaImage.setImageBitmap(bitmap)
    }

    /**
     * 启动 shimmer 循环动效；CTA 图尚未设置时不启动。
     */
    fun startShimmer() {
        // Calls while the shimmer runs are ignored. It also waits for a CTA drawable, so it never
        // plays over an empty button.
        if (shimmerStarted || ctaImage.drawable == null) return
        shimmerStarted = true
        shimmerAnimation.visibility = View.VISIBLE
        shimmerAnimation.play()
    }

    /**
     * 停止并重置 shimmer 动效。
     */
    fun stopShimmer() {
        shimmerStarted = false
        shimmerAnimation.cancel()
        // Rewinding to 0 and clearing the flag let a later startShimmer begin again from the first
        // frame.
        shimmerAnimation.progress = 0f
        shimmerAnimation.visibility = View.INVISIBLE
    }

    override fun onDetachedFromWindow() {
        // Stopping here ends the infinite loop when the view leaves the window.
        stopShimmer()
        super.onDetachedFromWindow()
    }
}
