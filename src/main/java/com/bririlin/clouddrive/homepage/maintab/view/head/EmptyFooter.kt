package com.bririlin.clouddrive.homepage.maintab.view.head

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.scwang.smart.refresh.layout.constant.RefreshState
import fu.c_2
import fu.e_2
import fu.f_2
import gu.b_2

/**
 * Transparent, full width and one pixel tall. Its only behaviour is passing offsets to
 * onOffsetChanged; every other callback does nothing or returns a fixed value.
 */
class EmptyFooter(context: Context) : View(context), c_2 {
    var onOffsetChanged: ((offset: Int, percent: Float, isDragging: Boolean) -> Unit)? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): b_2 = b_2.d

    @SuppressLint("RestrictedApi")
    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = true

    @SuppressLint("RestrictedApi")
    override fun c(kernel: e_2, height: Int, maxDragHeight: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun d(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun k(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Passes on offset, percent and isDragging but drops height and maxDragHeight. Does
        // nothing while no callback is set.
        onOffsetChanged?.invoke(offset, percent, isDragging)
    }

    @SuppressLint("RestrictedApi")
    override fun b(refreshLayout: f_2, maxDragHeight: Int, offset: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun i(refreshLayout: f_2, height: Int, maxDragHeight: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun l(refreshLayout: f_2, success: Boolean): Int = 1

    override fun a(noMoreData: Boolean): Boolean = false

    /**
     * Returns false here, while EmptyHeader returns true.
     */
    override fun e(offset: Int, percent: Float, isDragging: Boolean): Boolean = false

    @SuppressLint("RestrictedApi")
    override fun f(refreshLayout: f_2, oldState: RefreshState, newState: RefreshState) {
    }
}
