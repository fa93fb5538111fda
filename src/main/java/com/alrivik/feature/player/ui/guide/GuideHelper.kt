package com.alrivik.feature.player.ui.guide

import android.view.View

/**
 * The small animations of the title bar's guide image: [showGuide] fades it in, and
 * [setHighlight] dims it while another guide has the user's attention.
 */
object GuideHelper {

    private const val FADE_DURATION = 300L
    private const val DIMMED_ALPHA = 0.4f

    /** Fades the guide view in from transparent. */
    @JvmStatic
    fun showGuide(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(FADE_DURATION).start()
    }

    /** Full opacity when highlighted, dimmed otherwise. */
    @JvmStatic
    fun setHighlight(view: View, highlight: Boolean) {
        view.animate().cancel()
        view.alpha = if (highlight) 1f else DIMMED_ALPHA
    }
}
