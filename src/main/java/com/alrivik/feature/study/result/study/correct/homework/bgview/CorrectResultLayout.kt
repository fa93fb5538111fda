/*
 * Lays out one result item view per coordinate as absolutely placed children, with each view's
 * size and margins taken from the coordinate's actualViewCoordinate rect. Homework coordinates get
 * a HomeworkCorrectResultView and all others a KousuanResultView. Each view is tagged with its
 * uniqueId so replaceItem can find and swap it in place.
 */
package com.alrivik.feature.study.result.study.correct.homework.bgview

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.FrameLayout
import com.alrivik.feature.study.result.study.correct.homework.itemview.AbsCorrectItemView
import com.alrivik.feature.study.result.study.correct.homework.itemview.HomeworkCorrectResultView
import com.alrivik.feature.study.result.study.correct.homework.itemview.KousuanResultView
import homework.correct.result.CorrectResultCoordinate
import study.result.correct.HomeworkCorrectResultPresenter
import viewutil.removeFromParent

@SuppressLint("ViewConstructor")
class CorrectResultLayout(context: Context, private val presenter: HomeworkCorrectResultPresenter) :
    FrameLayout(context) {

    /**
     * setData appends to this list and then rebuilds views for everything in it. For example,
     * setData with 2 items followed by setData with 3 gives 5 views unless clearData runs in
     * between.
     */
    private val items = ArrayList<CorrectResultCoordinate>()
    init {
        clipChildren = false
        clipToPadding = false
    }

    private fun createItemView(coordinate: CorrectResultCoordinate): AbsCorrectItemView {
        return if (coordinate is CorrectResultCoordinate.HomeworkResultCoordinate) {
            HomeworkCorrectResultView(context, presenter, coordinate)
        } else {
            KousuanResultView(context, presenter, coordinate)
        }.apply {
            // The uniqueId tag is the only key replaceItem uses to find this view.
            tag = coordinate.uniqueId
        }
    }

    fun setData(newData: List<CorrectResultCoordinate>) {
        if (childCount > 0) {
            removeAllViews()
        }
        items.addAll(newData)
        items.forEach {
            // For a rect with left 10, top 20, right 110 and bottom 70, this gives a 100x50 view
            // at left margin 10 and top margin 20.
            val params = LayoutParams(it.actualViewCoordinate.width(), it.actualViewCoordinate.height())
            params.topMargin = it.actualViewCoordinate.top
            params.leftMargin = it.actualViewCoordinate.left
            addView(createItemView(it), params)
        }
    }

    fun clearData() {
        // Only the list is cleared; the views stay until the next setData removes them.
        items.clear()
    }

    /**
     * 根据uniqueId找到对应的子View，并在原位置用新的结果View替换
     */
    fun replaceItem(changeItem: CorrectResultCoordinate.HomeworkResultCoordinate) {
        val count = childCount
        for (index in 0 until count) {
            val child = getChildAt(index)
            // Tags are compared as strings, and the break stops at the first match.
            if (TextUtils.equals(child.tag.toString(), changeItem.uniqueId)) {
                child.removeFromParent()
                // Reusing the old child's index and layout params keeps its position, size and
                // drawing order. The stored items list still holds the old coordinate.
                addView(createItemView(changeItem), index, child.layoutParams)
                break
            }
        }
    }
}
