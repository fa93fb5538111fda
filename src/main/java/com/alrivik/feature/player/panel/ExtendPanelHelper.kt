package com.alrivik.feature.player.panel

import android.view.View
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.feature.player.ui.layers.ExtendLayer

/**
 * The slide video page's access to its extend layer (the panels over the player), with the page
 * store and view model the panel helpers of this package read.
 */
class ExtendPanelHelper(
    val extendLayer: ExtendLayer,
    val pageStore: Store<CloudPlayerPageState>,
    val viewModel: SlideVideoPageView,
) {

    /**
     * Hides the panels on screen. immediate (leaving full screen for series play) also closes the
     * share panel directly, which the layer's hideAllPanels leaves open.
     */
    fun hideAllPanels(immediate: Boolean = false) {
        extendLayer.hideAllPanels()
        if (immediate) {
            extendLayer.hideSharePanel(directly = true)
        }
    }

    /** Shows or hides the whole panel layer, fading when animated. */
    fun updatePanelVisibility(visible: Boolean, animated: Boolean) {
        extendLayer.animate().cancel()
        if (!animated) {
            extendLayer.alpha = 1f
            extendLayer.visibility = if (visible) View.VISIBLE else View.GONE
            return
        }
        if (visible) {
            extendLayer.alpha = 0f
            extendLayer.visibility = View.VISIBLE
            extendLayer.animate().alpha(1f).setDuration(FADE_DURATION).start()
        } else {
            extendLayer.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction {
                extendLayer.visibility = View.GONE
                extendLayer.alpha = 1f
            }.start()
        }
    }

    private companion object {
        const val FADE_DURATION = 200L
    }
}
