package com.alrivik.feature.bradavan.view

import android.view.View

/**
 * One page of the picture viewer: its place in the pager, the view that shows it, whether the
 * picture is being zoomed, whether it is the page in front, and the loads of its picture and its
 * preview.
 */
interface PageView {
    var index: Int

    val view: View

    val isScaling: Boolean

    /** The page became (true) or stopped being (false) the page in front. */
    fun setActive(active: Boolean)

    fun onImageLoadSuccess()

    fun onPreviewLoadSuccess()
}
