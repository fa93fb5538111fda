/*
 * Supplies a view outline that is a rounded rectangle over the view's full bounds, with a fixed
 * corner radius in pixels.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.alrivik.ui.resource.ResourceUtil

/**
 * 圆角矩形轮廓提供者
 *
 * 原理：
 * - ViewOutlineProvider 定义视图的可见形状
 * - 系统会根据这个轮廓绘制阴影
 * - 通过 setRoundRect 设置圆角矩形作为轮廓
 */
class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    /**
     * Defaults the radius to 6 dp in pixels.
     */
    constructor() : this(ResourceUtil.dpToPxF(6))

    override fun getOutline(view: View, outline: Outline) {
        // 设置圆角矩形的轮廓
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
