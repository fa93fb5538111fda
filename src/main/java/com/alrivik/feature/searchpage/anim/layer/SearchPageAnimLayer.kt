package com.alrivik.feature.searchpage.anim.layer

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import transition.PageTransition

/**
 * The search page's top layer for animations that draw over the page. It hosts the
 * VelvaLioAnimView, which redraws the input enhance view as it follows the keyboard, and shows it
 * only while a page transition runs or the keyboard moves; touches always pass through.
 */
class SearchPageAnimLayer(context: Context) : FrameLayout(context), PageTransition {

    val velvaLioAnimView: VelvaLioAnimView = VelvaLioAnimView(context)

    init {
        addView(velvaLioAnimView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isClickable = false
        isFocusable = false
    }

    override fun getTransitionView(): View = this

    override fun onTransitionStart(scene: String?) {
        visibility = View.VISIBLE
    }

    override fun onTransitionProgress(scene: String?, progress: Float) {
        velvaLioAnimView.invalidate()
    }

    override fun onTransitionReset(scene: String?) {
        velvaLioAnimView.invalidate()
    }
}
