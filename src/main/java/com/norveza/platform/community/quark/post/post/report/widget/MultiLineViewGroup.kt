/*
 * Lays out child views in a grid of perLineChild columns separated by fixed dip gaps. onMeasure
 * gives every visible child an equal, exact share of the width and sizes the group as the first
 * child's height times the row count. onLayout then places the tracked children row by row from
 * the top-left. Children must be added through addChildView, because onLayout reads only the
 * children list.
 */
package com.norveza.platform.community.quark.post.post.report.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.norveza.platform.framework.util.DensityUtils

class MultiLineViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    var children: MutableList<View> = ArrayList<View>()

    /**
     * Columns per row; must be nonzero, because both measure and layout divide by it or take the
     * remainder by it.
     */
    var perLineChild = 2
    var spaceHDip = 9f // 子view水平间距
    var spaceVDip = 8f // 子view垂直间距

    // 供外部调用来添加子view
    fun addChildView(childView: View, layoutParams: LayoutParams?) {
        addView(childView, layoutParams)
        children.add(childView)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var left = left
        var top = 0
        for (i in children.indices) {
            val child = children[i]
            // A remainder of zero starts a new row: left resets to zero, and after the first row
            // top moves down by a row height plus the vertical gap.
            if ((i % perLineChild) == 0) {
                if (i != 0) {
                    top += child.measuredHeight + DensityUtils.dipToPx(context, spaceVDip)
                }
                left = 0
            } else {
                // 设置子控件进行布局
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            }
            // 设置子控件进行布局
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            left += child.measuredWidth + DensityUtils.dipToPx(context, spaceHDip)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val childCount = childCount

        // 测量每一个子view的宽和高
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView.visibility == GONE) {
                continue
            }
            val lp = childView.layoutParams
            // 每个子view占一行宽度的 1/perLineChild（扣除水平间距）
            val childWidthMeasureSpec = getChildMeasureSpec(
                widthMeasureSpec, 0,
                (widthSize - (perLineChild - 1) * DensityUtils.dipToPx(context, spaceHDip)) / perLineChild
            )
            //获取子view高度测量参数
            val childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height)
            // With a 1000px width, two columns and a 27px gap, each child is measured at exactly
            // (1000 - 27) / 2 = 486px, since a non-negative size yields an EXACTLY spec.
            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        }

        //计算出所有的childView的高度
        var lineNumber =
            if (getChildCount() % perLineChild == 0) getChildCount() / perLineChild else getChildCount() / perLineChild + 1
        // Row count rounds up: 5 children in 2 columns give 3 rows, so the height is three
        // first-child heights plus two vertical gaps.
        if (getChildCount() > 0) {
            val childView = getChildAt(0)
            val height = childView.measuredHeight * lineNumber
            setMeasuredDimension(
                widthSize,
                height + (lineNumber - 1) * DensityUtils.dipToPx(context, spaceVDip)
            )
        } else {
            setMeasuredDimension(widthSize, 0)
        }
    }
}
