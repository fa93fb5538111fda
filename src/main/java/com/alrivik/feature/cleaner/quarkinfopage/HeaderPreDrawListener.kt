/*
 * A one-shot pre-draw hook that resizes targetView; it must be registered on the header view's
 * observer, because that is where it unregisters itself.
 */
package com.alrivik.feature.cleaner.quarkinfopage

import android.view.View
import android.view.ViewTreeObserver
import dimen.DimenUtil

/**
 * header view 首次绘制前移除自身，并将目标 view 的高度设为 440dp
 */
class HeaderPreDrawListener(
    private val window: CleanQuarkInfoWindow,
    private val targetView: View
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        window.headerView.viewTreeObserver.removeOnPreDrawListener(this)
        val layoutParams = targetView.layoutParams
        layoutParams.height = DimenUtil.dpToPx(440f)
        targetView.requestLayout()
        // Returning true lets this draw pass continue instead of cancelling it.
        return true
    }
}
