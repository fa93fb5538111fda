/*
 * Supplies a SmartRefreshLayout footer that shows nothing: a full-width, one-pixel-tall
 * transparent view whose only behaviour is passing drag progress to an optional callback. The
 * layout drives it through the RefreshFooter callbacks, and onMoving is the one with an effect;
 * the colour, initialisation, release, animation and state callbacks are left empty. A caller sets
 * onOffsetChanged to react to how far the footer has been pulled.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class EmptyFooter(context: Context) : View(context), RefreshFooter {
    /**
     * Receives offset, percent and isDragging from each onMoving call; while it is null, movement
     * is not reported anywhere.
     */
    var onOffsetChanged: ((offset: Int, percent: Float, isDragging: Boolean) -> Unit)? = null

    init {
        // A height of one pixel keeps the footer from taking visible space while still giving the
        // layout a view to measure.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.FixedFront

    @SuppressLint("RestrictedApi")
    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = true

    @SuppressLint("RestrictedApi")
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Height and maxDragHeight are dropped; only the three values the callback declares are
        // passed on, in the callback's own order.
        onOffsetChanged?.invoke(offset, percent, isDragging)
    }

    @SuppressLint("RestrictedApi")
    override fun onReleased(refreshLayout: RefreshLayout, maxDragHeight: Int, offset: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int = 1

    override fun setNoMoreData(noMoreData: Boolean): Boolean = false

    override fun autoOpen(offset: Int, percent: Float, isDragging: Boolean): Boolean = false

    @SuppressLint("RestrictedApi")
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }
}
