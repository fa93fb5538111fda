/*
 * Finishes a banner switch once its animation ends. It resets both the incoming and outgoing
 * Lottie and image layers, swaps front and back, clears the transition flag, reports the new
 * banner and restarts auto-play. The token ties the listener to one load, so endings from a stale
 * load are ignored. A cancelled animation only clears the flag.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import android.animation.Animator
import android.view.View
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem

/**
 * Banner 切换动画监听器。
 *
 * 动画完成后重置前后视图属性、通知 banner 切换、
 * 并重新启动自动播放。
 */
class BannerAnimationListener(
    private val bannerView: LottieBannerView,
    private val token: Long,
    private val item: CDUserBannerCmsDataItem
) : Animator.AnimatorListener {
    /**
     * Cancellation clears only the transition flag: view properties and layer order stay as the
     * animation left them, and no change is reported.
     */
    override fun onAnimationCancel(animation: Animator) {
        bannerView.transitioning = false
    }

    override fun onAnimationEnd(animation: Animator) {
        // An end callback from an animation started under an older load token is dropped, so it
        // cannot swap layers or report a banner whose content has been replaced.
        if (!bannerView.isCurrentLoad(token)) return

        // The incoming layer is restored to fully opaque and untransformed, so it rests in place
        // once it becomes the front.
        bannerView.nextLottieView.alpha = 1f
        bannerView.nextLottieView.translationX = 0f
        bannerView.nextLottieView.translationY = 0f
        bannerView.nextLottieView.rotation = 0f
        bannerView.nextImageView.alpha = 1f
        bannerView.nextImageView.translationX = 0f
        bannerView.nextImageView.translationY = 0f
        bannerView.nextImageView.rotation = 0f
        // The outgoing layer is hidden and then reset, so it can later serve as an incoming layer
        // without leftover fade, offset or rotation.
        bannerView.currentLottieView.visibility = View.INVISIBLE
        bannerView.currentLottieView.alpha = 1f
        bannerView.currentLottieView.translationX = 0f
        bannerView.currentLottieView.translationY = 0f
        bannerView.currentLottieView.rotation = 0f
        bannerView.currentImageView.visibility = View.INVISIBLE
        bannerView.currentImageView.alpha = 1f
        bannerView.currentImageView.translationX = 0f
        bannerView.currentImageView.translationY = 0f
        bannerView.currentImageView.rotation = 0f

        // Layers are swapped only after both have been reset, and before the flag clears and the
        // change is reported.
        bannerView.swapFrontAndBack()
        bannerView.transitioning = false
        bannerView.onBannerChanged?.invoke(bannerView.currentIndex, item.activityId)
        bannerView.resetAutoPlay()
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
