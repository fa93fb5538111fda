package com.bririlin.clouddrive.homepage.maintab.view.head

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.scwang.smart.refresh.layout.constant.RefreshState
import fu.d_2
import fu.e_2
import fu.f_2
import gu.b_2

/**
 * Same as EmptyFooter except for the interface, the absent a override, and e returning true.
 */
class EmptyHeader(context: Context) : View(context), d_2 {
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
        // Only offset, percent and isDragging reach the callback; height and maxDragHeight are
        // ignored. A null callback makes this a no-op.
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
    /**
     * Always true for any offset, percent or drag state, unlike the false in EmptyFooter.
     */
    override fun e(offset: Int, percent: Float, isDragging: Boolean): Boolean = true

    @SuppressLint("RestrictedApi")
    override fun f(refreshLayout: f_2, oldState: RefreshState, newState: RefreshState) {
    }
}
