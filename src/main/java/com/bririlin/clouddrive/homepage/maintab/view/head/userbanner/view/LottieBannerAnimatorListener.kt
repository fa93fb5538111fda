package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import android.animation.Animator
import android.view.View
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem

/**
 * AnimatorListener that, when the banner switch animation ends, resets the banner views,
 * swaps front and back views, notifies the [LottieBannerView.onBannerChanged] callback
 * with the current index and restarts auto-play via [LottieBannerView.resetAutoPlay].
 *
 * @param banner The parent [LottieBannerView] whose swap/callback/reset is invoked.
 * @param item The banner data item whose activity id is passed to the callback.
 */
class LottieBannerAnimatorListener(
    private val banner: LottieBannerView,
    private val item: CDUserBannerCmsDataItem,
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Reset secondary views
        banner.backLottieView.setAlpha(1.0f)
        banner.backLottieView.setTranslationX(0.0f)
        banner.backLottieView.setTranslationY(0.0f)
        banner.backLottieView.setRotation(0.0f)
        banner.secondaryBgImage.setAlpha(1.0f)
        banner.secondaryBgImage.setTranslationX(0.0f)
        banner.secondaryBgImage.setTranslationY(0.0f)
        banner.secondaryBgImage.setRotation(0.0f)

        // Hide primary views and reset
        banner.frontLottieView.setVisibility(View.INVISIBLE)
        banner.frontLottieView.setAlpha(1.0f)
        banner.frontLottieView.setTranslationX(0.0f)
        banner.frontLottieView.setTranslationY(0.0f)
        banner.frontLottieView.setRotation(0.0f)
        banner.primaryBgImage.setVisibility(View.INVISIBLE)
        banner.primaryBgImage.setAlpha(1.0f)
        banner.primaryBgImage.setTranslationX(0.0f)
        banner.primaryBgImage.setTranslationY(0.0f)
        banner.primaryBgImage.setRotation(0.0f)

        // Swap front and back views
        banner.swapFrontAndBack()

        // Notify banner changed
        banner.onBannerChanged?.invoke(banner.currentIndex, item.activityId)

        // Restart auto-play
        banner.resetAutoPlay()
    }

    /**
     * A cancelled switch does nothing: views keep their transforms, nothing is swapped and
     * auto-play is not restarted.
     */
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
