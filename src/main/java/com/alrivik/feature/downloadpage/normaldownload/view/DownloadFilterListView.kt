/*
 * Builds a horizontal row of filter chips, one per filter type, each showing either the type's
 * name or its current readable value, plus an arrow that flips when the chip is expanded.
 * setFilters creates the chips and records them by type, so refreshItem can relabel one after its
 * stored value changes. At most one chip is expanded at a time. Taps move or clear that expansion
 * and report it to the FilterCallback, while collapseCurrent closes it without a callback.
 */
package com.alrivik.feature.downloadpage.normaldownload.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterType
import com.alrivik.ui.resource.ResourceUtil
import app.download.DownloadFilters
import util.DimenUtil

class DownloadFilterListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by filter type so that refreshItem can reach the chip for a given type.
     */
    private val filterItems = mutableMapOf<DownloadFilterType, FilterItem>()

    /**
     * The chip whose arrow is turned up, or null when no chip is expanded.
     */
    private var expandedItem: FilterItem? = null

    /**
     * Turns the arrow to 180 degrees when expanded and back to 0 otherwise. It animates over 200
     * ms, or jumps at once when animated is false, and a null item is ignored.
     */
    private fun setArrowExpanded(filterItem: FilterItem?, isExpanded: Boolean, animated: Boolean = true) {
        val targetRotation = if (isExpanded) 180f else 0f
        filterItem?.apply {
            if (animated) {
                arrowView.animate().rotation(targetRotation).setDuration(200).start()
            } else {
                arrowView.rotation = targetRotation
            }
        }
    }

    /**
     * Animates the arrow down and clears the tracking without notifying the callback; with nothing
     * expanded, only the reset to null happens.
     */
    fun collapseCurrent() {
        setArrowExpanded(expandedItem, false)
        expandedItem = null
    }

    fun setFilters(
        callback: FilterCallback,
        filterList: Set<DownloadFilterType>
    ){
        // 12 dp start padding and 14 dp above and below. Each chip adds 8 dp before itself, so the
        // first chip begins 20 dp from the edge.
        setPadding(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(14f), 0, DimenUtil.dpToPx(14f))
        filterList.forEach {
            val item = FilterItem(it, callback).also {
                filterItems[it.filterType] = it
            }
            addView(item.container, LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30f)).apply {
                marginStart = DimenUtil.dpToPx(8f)
            })
        }
    }

    /**
     * Call this after a filter value changes; a type with no chip is ignored.
     */
    fun refreshItem(type: DownloadFilterType) {
        filterItems[type]?.refreshLabel()
    }

    private inner class FilterItem constructor(
        val filterType: DownloadFilterType,
        val callback: FilterCallback
    ) {
        val container = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            // The background follows the selected state, light blue when selected and grey
            // otherwise. Selection set on the container also reaches its child views, which switch
            // their own colors.
            background = GradientDrawable().apply {
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf()
                )
                val colors = intArrayOf(
                    ResourceUtil.getColor("Button_LightBlue"),
                    ResourceUtil.getColor("Button_Grey")
                )
                color = ColorStateList(states, colors)
                cornerRadius = ResourceUtil.convertDpToPixel(8f)
            }
            // Tapping the expanded filter collapses it; tapping another one moves the expansion there
            setOnClickListener {
                if (!callback.canSelect()) {
                    val isClosingCurrent = expandedItem == this@FilterItem
                    if (isClosingCurrent) {
                        // Tapping the expanded chip animates its arrow down and then reports the
                        // filter as cleared.
                        collapseCurrent()
                        callback.onFilterCleared()
                    } else {
                        // When switching from one chip to another, both arrows jump without
                        // animation and isExpanding is false. When starting from the collapsed
                        // state, the new arrow animates and isExpanding is true.
                        val wasCollapsed = expandedItem == null
                        expandedItem?.let {
                            setArrowExpanded(it, false, false)
                        }
                        expandedItem = this@FilterItem
                        setArrowExpanded(this@FilterItem, true, wasCollapsed)
                        callback.onFilterSelected(filterType, wasCollapsed)
                    }
                }
            }
        }

        private val titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTypeface(null, Typeface.BOLD)
            setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(
                ResourceUtil.getColor("Quark_Blue"),
                ResourceUtil.getColor("Text_Black")
            )
            ))
        }.also {
            container.addView(it, android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = DimenUtil.dpToPx(10f)
                }
            )
        }

        val arrowView = ImageView(context).apply {
            setImageDrawable(StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), ResourceUtil.getTintedDrawable("download_filter_expand.webp", "Icon_Blue"))
                addState(intArrayOf(), ResourceUtil.getDrawable("download_filter_expand.webp"))
            })
        }.also {
            container.addView(it, android.widget.LinearLayout.LayoutParams(
                DimenUtil.dpToPx(16f),
                DimenUtil.dpToPx(16f)
            ).apply {
                marginStart = DimenUtil.dpToPx(2f)
                marginEnd = DimenUtil.dpToPx(6f)
            })
        }

        /**
         * This must follow the titleView and arrowView declarations, because Kotlin runs property
         * initializers and init blocks in textual order and refreshLabel uses titleView.
         */
        init {
            refreshLabel()
        }

        /**
         * The chip counts as selected only when the stored value is among the model's options and
         * is not "all", and then the title shows its readable form. A stored "all", or a value
         * missing from the list, leaves the chip unselected and titled with displayName.
         */
        fun refreshLabel() {
            val defaultValue = DownloadFilters.getFilterValue(filterType)
            val filterModel = DownloadFilters.getFilterModel(filterType)
            val selectedOption = filterModel.getFilterList().find { it == defaultValue }
            container.isSelected = selectedOption != null && selectedOption != "all"
            titleView.text = if (container.isSelected && selectedOption != null) filterModel.convert2Readable(selectedOption) else filterType.displayName
        }
    }

    /**
     * canSelect gates taps. onFilterSelected reports the newly expanded chip and whether the row
     * was collapsed before, and onFilterCleared reports that a tap closed the expanded chip.
     */
    interface FilterCallback {
        fun canSelect(): Boolean
        fun onFilterSelected(filterType: DownloadFilterType, isExpanding: Boolean)
        fun onFilterCleared()
    }
}
