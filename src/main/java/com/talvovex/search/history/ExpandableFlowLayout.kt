/*
 * Arranges search-history item views left to right in wrapping rows. Rows are limited to
 * collapsedMaxLines while collapsed and expandedMaxLines while expanded, and an optional arrow
 * view toggles between the two. setDatas builds one item per datum through itemViewProvider; the
 * addView override records each item in itemViews and posts updateArrowVisibility, which adds the
 * arrow only when the items need more rows than the collapsed limit. Each measure and layout pass
 * first asks getLineViews which items, plus the arrow, fit in the row limit; onMeasure sizes the
 * rows from that list and onLayout places them and wires clicks. The expanded, arrowShown and
 * lastHiddenItem flags are read by all of these paths.
 */
package com.talvovex.search.history

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class ExpandableFlowLayout<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Rows built by the latest onLayout, kept as parallel lists: row i holds lineViews[i], is
     * lineHeights[i] tall (its tallest child plus margins) and lineWidths[i] wide. All three are
     * cleared and refilled on every layout.
     */
    private val lineViews = mutableListOf<List<View>>()
    private val lineHeights = mutableListOf<Int>()
    private val lineWidths = mutableListOf<Int>()

    /**
     * Item children in the order they were added. The arrow is never in this list, and click
     * handling maps an item's index here to the same index in datas.
     */
    private val itemViews = mutableListOf<AbsSearchHistoryItem>()

    private var expanded = false
    /**
     * Whether the arrow is currently wanted; updateArrowVisibility only acts when its computed
     * need differs from this flag.
     */
    private var arrowShown = false

    var onItemViewClick: ((T) -> Unit)? = null

    /**
     * Factories that create the views: the arrow once, when it first becomes needed, and one item
     * per datum in setDatas. While they are null, no arrow or items are added.
     */
    var arrowViewProvider: (() -> AbsArrowView)? = null
    var itemViewProvider: ((T) -> AbsSearchHistoryItem)? = null

    private var arrowView: AbsArrowView? = null

    /** 最大折叠行数（折叠时显示的行数） */
    var collapsedMaxLines: Int = 3
        set(value) { field = value; updateArrowVisibility() }

    /** 最大展开行数 */
    var expandedMaxLines: Int = 6
        set(value) { field = value; requestLayout() }

    /**
     * Called from toggleExpanded with the new expanded state, including when isExpanded or
     * setArrowVisible changes it.
     */
    var onExpand: ((Boolean) -> Unit)? = null

    /**
     * Assigning a different value goes through toggleExpanded, so the arrow, the hidden item and
     * onExpand are all updated; assigning the current value does nothing.
     */
    var isExpanded: Boolean
        get() = expanded
        set(value) { if (expanded != value) toggleExpanded() }

    private var datas: List<T> = emptyList()

    /** 统计当前布局下的总行数（不限行数限制） */
    private fun countLines(): Int {
        if (itemViews.isEmpty()) return 0
        // Uses the laid-out width, so the count only means something after the view has been
        // sized; with no room it assumes one item per row. Example: room 300 and items of 120, 120
        // and 120 including margins give rows of 240 and 120, so 2.
        val maxWidth = width - paddingLeft - paddingRight
        if (maxWidth <= 0) return itemViews.size
        var currentWidth = 0
        var lines = 1
        for (view in itemViews) {
            if (view.visibility == View.GONE) continue
            // Items without margin params are skipped here, while measure and layout cast the
            // params directly.
            val params = view.layoutParams as? MarginLayoutParams ?: continue
            val cellWidth = view.measuredWidth + params.leftMargin + params.rightMargin
            if (currentWidth + cellWidth > maxWidth) {
                lines++
                currentWidth = cellWidth
            } else {
                currentWidth += cellWidth
            }
        }
        return lines
    }

    /** 更新箭头可见性：仅当总行数超过折叠阈值时显示箭头 */
    private fun updateArrowVisibility() {
        val total = countLines()
        // The arrow is wanted only when the items need more rows than the collapsed limit, for
        // example 4 rows against a limit of 3.
        val needArrow = total > collapsedMaxLines
        if (needArrow == arrowShown) return
        arrowShown = needArrow
        if (needArrow) {
            if (arrowView == null) {
                // Created once and kept while needed. Because arrowView is assigned before
                // addView, the addView override does not count the arrow as an item.
                arrowView = arrowViewProvider?.invoke()
                addView(arrowView)
            }
            arrowView?.setArrowVisible(expanded)
        } else {
            // super.removeView bypasses this class's removeView, so no further check is posted.
            // The hidden item is shown again and the state drops back to collapsed, since nothing
            // is cut off any more.
            arrowView?.let { super.removeView(it); arrowView = null }
            lastHiddenItem?.visibility = View.VISIBLE
            lastHiddenItem = null
            expanded = false
        }
        requestLayout()
    }

    /**
     * 刷新所有 tag 的 enabled 状态
     */
    fun setItemsEnabled(enabled: Boolean) {
        itemViews.forEach { it.setItemEnabled(enabled) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val maxWidth = widthSize - paddingLeft - paddingRight

        var lineWidth = 0
        var lineHeight = 0
        var totalWidth = 0
        var totalHeight = 0
        var currentRows = 0

        val effectiveMaxLines = if (expanded) expandedMaxLines else collapsedMaxLines

        // Every visible item and the arrow are measured first, because getLineViews and the row
        // loop below read their measured sizes.
        for (child in itemViews) {
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }
        arrowView?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
        // Only the views that getLineViews keeps are sized; items beyond the row limit add
        // nothing.
        val itemsToMeasure = getLineViews(effectiveMaxLines, maxWidth)

        for (child in itemsToMeasure) {
            if (child.visibility == View.GONE) continue
            val params = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + params.leftMargin + params.rightMargin
            val childHeight = child.measuredHeight + params.topMargin + params.bottomMargin

            // A child wraps when it would push the row past the available width. Once the last
            // allowed row is reached, the remaining children are dropped instead.
            if (lineWidth + childWidth > maxWidth) {
                // 换行
                if (currentRows >= effectiveMaxLines - 1) {
                    // 已达最大行数，跳出
                    break
                }
                currentRows++
                totalWidth = maxOf(totalWidth, lineWidth)
                totalHeight += lineHeight
                lineWidth = childWidth
                lineHeight = childHeight
            } else {
                lineWidth += childWidth
                lineHeight = maxOf(lineHeight, childHeight)
            }
        }

        totalWidth = maxOf(totalWidth, lineWidth)
        totalHeight += lineHeight

        // Outside EXACTLY mode the size is the widest row, and the summed row heights, plus
        // padding; for example, rows 40 and 44 tall with padding of 8 at top and bottom give a
        // height of 100.
        val finalWidth = if (widthMode == MeasureSpec.EXACTLY) widthSize else totalWidth + paddingLeft + paddingRight
        val finalHeight = if (heightMode == MeasureSpec.EXACTLY) heightSize else totalHeight + paddingTop + paddingBottom

        setMeasuredDimension(finalWidth, finalHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        lineViews.clear()
        lineHeights.clear()
        lineWidths.clear()

        val maxWidth = width - paddingLeft - paddingRight

        var lineChildren = mutableListOf<View>()
        var lineWidth = 0
        var lineHeight = 0
        var lineIndex = 0

        val effectiveMaxLines = if (expanded) expandedMaxLines else collapsedMaxLines
        // Repeats the row split from onMeasure on the getLineViews result, using the current
        // width, to record which views sit on each row.
        val itemsToMeasure = getLineViews(effectiveMaxLines, maxWidth)
        for (child in itemsToMeasure) {
            if (child.visibility == View.GONE) continue
            val params = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + params.leftMargin + params.rightMargin
            val childHeight = child.measuredHeight + params.topMargin + params.bottomMargin

            if (lineWidth + childWidth > maxWidth) {
                if (lineIndex >= effectiveMaxLines - 1) {
                    // 已达最大行数，跳出
                    break
                }
                lineHeights.add(lineHeight)
                lineViews.add(lineChildren)
                lineWidths.add(lineWidth)
                lineChildren = mutableListOf()
                lineIndex++
                lineWidth = childWidth
                lineHeight = childHeight
            } else {
                lineWidth += childWidth
                lineHeight = maxOf(lineHeight, childHeight)
            }
            // The child is added after the wrap check, so it starts the new row rather than ending
            // the old one.
            lineChildren.add(child)
        }

        if (lineChildren.isNotEmpty()) {
            lineHeights.add(lineHeight)
            lineViews.add(lineChildren)
            lineWidths.add(lineWidth)
        }

        // 布局每一行
        var top = paddingTop
        // Rows are stacked down from paddingTop. Each child is placed after the previous child's
        // right margin, so every row starts at paddingLeft.
        for (i in lineViews.indices) {
            val children = lineViews[i]
            val height = lineHeights[i]
            var childLeft = paddingLeft
            for (child in children) {
                if (child.visibility == View.GONE) continue
                val params = child.layoutParams as MarginLayoutParams
                val left = childLeft + params.leftMargin
                val childTop = top + params.topMargin
                val right = left + child.measuredWidth
                val bottom = childTop + child.measuredHeight
                child.layout(left, childTop, right, bottom)

                // Listeners are reattached on every layout: the arrow toggles expansion, and an
                // item reports the datum at its own index in itemViews.
                if (child == arrowView) {
                    child.setOnClickListener { toggleExpanded() }
                } else {
                    val dataPosition = itemViews.indexOfFirst { it == child }
                    val item = datas.getOrNull(dataPosition)
                    if (item != null) {
                        child.setOnClickListener { onItemViewClick?.invoke(item) }
                    }
                }

                childLeft += child.measuredWidth + params.leftMargin + params.rightMargin
            }
            top += height
        }
    }

    /**
     * Item taken off the last collapsed row to make room for the arrow. It is INVISIBLE while
     * collapsed and VISIBLE when expanded, and it is shown again when the arrow goes away.
     */
    private var lastHiddenItem: View? = null

    /**
     * Returns, in order, the visible items that fit within effectiveMaxLines rows at maxWidth,
     * with the arrow appended when arrowShown is set and the arrow is not GONE.
     */
    private fun getLineViews(effectiveMaxLines: Int, maxWidth: Int): List<View> {
        var item = mutableListOf<View>()
        var lineWidth = 0
        var lineIndex = 0
        for (view in itemViews) {
            if (view.visibility == View.GONE) continue

            val params = view.layoutParams as MarginLayoutParams
            val childWidth = view.measuredWidth + params.leftMargin + params.rightMargin

            if (lineWidth + childWidth > maxWidth) {
                if (lineIndex >= effectiveMaxLines - 1) {
                    if (arrowShown && arrowView != null && arrowView!!.visibility != View.GONE) {
                        val arrowParams = arrowView!!.layoutParams as MarginLayoutParams
                        val arrowWidth = arrowView!!.measuredWidth + arrowParams.leftMargin + arrowParams.rightMargin

                        // When collapsed, the count is taken as exactly collapsedMaxLines, so
                        // containerLines (one more) is larger and the direct-append branch below
                        // is reached only while expanded.
                        val totalLines = if (expanded) countLines() else collapsedMaxLines
                        val containerLines = collapsedMaxLines + 1
                        if (totalLines <= expandedMaxLines && containerLines <= totalLines) {
                            // 总行数在折叠与展开行数之间时，直接在末尾追加箭头
                            item.add(arrowView!!)
                            break
                        }

                        // 放不下箭头时移除最后一个标签，为箭头腾出位置
                        if (lineWidth + arrowWidth > maxWidth && item.isNotEmpty()) {
                            lastHiddenItem = item.removeLastOrNull()
                            if (totalLines == collapsedMaxLines) {
                                lastHiddenItem?.visibility = View.INVISIBLE
                            }
                        }

                        item.add(arrowView!!)
                    }
                    break
                }

                lineIndex++
                lineWidth = childWidth
            } else {
                lineWidth += childWidth
            }
            item.add(view)
        }

        // Reached when the items did not overflow the last allowed row, as when every row fits
        // while expanded; the arrow then goes after the last item.
        arrowView?.let {
            if (arrowShown && it.visibility != View.GONE && !item.contains(it)) {
                val arrowParams = it.layoutParams as MarginLayoutParams
                val arrowWidth = it.measuredWidth + arrowParams.leftMargin + arrowParams.rightMargin

                val totalLines = if (expanded) countLines() else collapsedMaxLines
                val containerLines = collapsedMaxLines + 1
                // The upper bound is strict here. With limits 3 and 6, a total of 4 or 5 appends
                // the arrow directly, while a total of 6 removes the last item if the arrow does
                // not fit beside it. Unlike in the loop above, that item is not recorded in
                // lastHiddenItem.
                if (totalLines < expandedMaxLines && containerLines <= totalLines) {
                    item.add(it)
                } else {
                    // 放不下箭头时移除最后一个标签
                    if (lineWidth + arrowWidth > maxWidth && item.isNotEmpty()) {
                        item.removeLastOrNull()
                    }
                    item.add(it)
                }
            }
        }
        return item
    }

    /** 切换展开/折叠状态 */
    fun toggleExpanded() {
        expanded = !expanded
        // Collapsing hides the item that was dropped for the arrow again, while expanding shows
        // it.
        lastHiddenItem?.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
        arrowView?.setArrowVisible(expanded)
        onExpand?.invoke(expanded)
        requestLayout()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posted so that the row count, and any requestLayout it issues, run after the current
        // layout pass instead of inside it.
        post { updateArrowVisibility() }
    }

    override fun addView(child: View?, index: Int, params: LayoutParams?) {
        super.addView(child, index, params)
        // The public addView overloads of ViewGroup reach this one, so the single-argument calls
        // in this class are tracked too. Only AbsSearchHistoryItem children other than the arrow
        // count, and each one added posts a new arrow check.
        if (child != null && child != arrowView && child is AbsSearchHistoryItem) {
            itemViews.add(child)
            post { updateArrowVisibility() }
        }
    }

    override fun removeAllViews() {
        // Resets tracking and expansion, so the next set of items starts collapsed with no arrow;
        // a later check recreates the arrow through the provider if it is needed.
        super.removeAllViews()
        itemViews.clear()
        arrowView = null
        arrowShown = false
        expanded = false
    }

    override fun removeView(view: View?) {
        super.removeView(view)
        // Removing an item untracks it and posts a new arrow check; passing the arrow here changes
        // no state.
        if (view != null && view != arrowView) {
            if (view is AbsSearchHistoryItem) itemViews.remove(view)
            post { updateArrowVisibility() }
        }
    }

    /**
     * Replaces every child, including the arrow, and clears expansion. Items are created in list
     * order, and the click wiring pairs the n-th item with the n-th datum; a datum for which the
     * provider returns null gets no view.
     */
    fun setDatas(datas: List<T>) {
        removeAllViews()
        this.datas = datas
        this.datas.forEach { data ->
            itemViewProvider?.invoke(data)?.let {
                addView(it)
            }
        }
    }

    /**
     * Hiding saves the expanded state and forces expansion, so with the arrow GONE all rows up to
     * expandedMaxLines show; showing restores the saved state. The save must come before
     * isExpanded is set, since that assignment changes expanded.
     */
    fun setArrowVisible(visible: Boolean) {
        if (visible) {
            arrowView?.visibility = View.VISIBLE
            isExpanded = savedExpanded
        } else {
            savedExpanded = expanded
            isExpanded = true
            arrowView?.visibility = View.GONE
        }
    }

    private var savedExpanded = false

    /**
     * Children added without params get MarginLayoutParams, which the casts in measure and layout
     * require.
     */
    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams =
        MarginLayoutParams(p)
}
