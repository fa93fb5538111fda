/*
 * Sets the same left and right margin on a view when invoked; the view's layout params must be
 * MarginLayoutParams, or the cast throws.
 */
package com.norveza.platform.community.quark.post.post

import android.view.View
import android.view.ViewGroup
import app.function.Function1

/**
 * 水平 Margin 设置
 *
 * @param lrMargin 左右 Margin 值
 */
internal class HorizontalMarginSetter(private val lrMargin: Int) : Function1<View, Unit> {

    override fun invoke(view: View) {
        val param = view.layoutParams as ViewGroup.MarginLayoutParams
        param.rightMargin = lrMargin
        param.leftMargin = lrMargin
    }
}
