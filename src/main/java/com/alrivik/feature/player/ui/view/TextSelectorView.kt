/*
 * A vertical panel with a title and description row on top and a rounded dark strip of equally
 * wide selectable text items below. setSelectors rebuilds the strip from SelectorItem data, and
 * each item keeps its SelectorItem as the view tag. Selection works by matching
 * SelectorItem.offsetX against an id. Clicking an item selects it first and only then calls the
 * external listener.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import dimen.DimenUtils

class TextSelectorView(context: Context?) : LinearLayout(context) {
    private val titleView: TextView
    private val descView: TextView
    private val selectorContainer: LinearLayout
    private val containerParams: LayoutParams
    private val containerBackground: GradientDrawable
    private var clickListener: OnClickListener? = null
    /**
     * These mirror selectorContainer's children in the same order. setSelectors clears and refills
     * both together.
     */
    private val selectorViews: MutableList<View> = ArrayList()

    /**
     * containerParams is the same object that was passed to addView, so editing it and calling
     * requestLayout changes the strip's height and margin. The radius goes to the shared
     * background drawable.
     */
    fun updateContainerLayout(height: Int, topMargin: Int, radius: Int) {
        containerParams.height = height
        containerParams.topMargin = topMargin
        containerBackground.cornerRadius = radius.toFloat()
        selectorContainer.requestLayout()
        invalidate()
    }

    /**
     * The listener receives the clicked TextView after its selection has already been updated. Its
     * tag is the SelectorItem and its id is the item's offsetY.
     */
    fun setClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }

    fun setDesc(text: String?) {
        descView.text = text
    }

    /**
     * Each item is selected exactly when its offsetX equals selectedId. An id that matches no item
     * clears every selection, and duplicate offsetX values select several items. The selected
     * state switches the text between its two colors.
     */
    fun setSelectedId(selectedId: Int) {
        if (selectorViews.size > 0) {
            for (v in selectorViews) {
                val tag = v.tag
                if (tag is SelectorItem) {
                    v.isSelected = (tag as SelectorItem).offsetX == selectedId
                }
            }
        }
    }

    fun setSelectors(selectors: List<SelectorItem>?) {
        // Null or empty input returns early and leaves the existing items untouched instead of
        // clearing them.
        if (selectors == null || selectors.size <= 0) {
            return
        }
        selectorViews.clear()
        selectorContainer.removeAllViews()
        val size = selectors.size
        for (i in 0 until size) {
            val state = selectors[i]
            val tv = TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setSingleLine()
                // Selected items use opaque white (-0x1). All other items use 0x80FFFFFF, which is
                // white at half opacity.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf(-android.R.attr.state_selected),
                        ),
                        intArrayOf(-0x1, -0x7f000001),
                    )
                )
                typeface = Typeface.DEFAULT_BOLD
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPxI(12f).toFloat())
                // The view id comes from offsetY, while selection matching uses offsetX.
                id = state.offsetY
                // This overrides the CENTER_VERTICAL set a few lines above, so the label is
                // centered on both axes.
                gravity = Gravity.CENTER
                text = state.label
                tag = state
                setOnClickListener { v ->
                    setSelectedId(state.offsetX)
                    if (clickListener != null) {
                        clickListener!!.onClick(v)
                    }
                }
            }
            // A width of 0 with weight 1 gives every item an equal share of the strip's width.
            val params = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            selectorContainer.addView(tv, params)
            selectorViews.add(tv)
        }
    }

    fun setTitle(text: String?) {
        titleView.text = text
    }

    /**
     * This block is declared last, but it runs after the property initializers above it, so
     * selectorViews and clickListener already exist. It must assign every val declared without an
     * initializer.
     */
    init {
        this.orientation = VERTICAL
        this.gravity = Gravity.CENTER_VERTICAL
        val topContainer = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }
        addView(topContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        titleView = TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            setTextColor(-0x1)
            typeface = Typeface.DEFAULT_BOLD
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPxI(13f).toFloat())
        }
        topContainer.addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        descView = TextView(context).apply {
            gravity = Gravity.BOTTOM
            setTextColor(-0x7f000001)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPxI(10f).toFloat())
        }
        topContainer.addView(
            descView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = DimenUtils.dpToPxI(12f)
            }
        )
        selectorContainer = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        }
        // The strip defaults to 48 dp high with a 12 dp top margin. The params object is kept so
        // updateContainerLayout can change it later.
        containerParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPxI(48f)).apply {
            topMargin = DimenUtils.dpToPxI(12f)
        }
        addView(selectorContainer, containerParams)
        val containerRaidus = DimenUtils.dpToPxI(12f).toFloat()
        // The drawable is a dark gray fill with 12 dp corners. It is stored in a field so
        // updateContainerLayout can change its radius without replacing it.
        containerBackground = GradientDrawable().apply {
            setColor(0xff333333.toInt())
            cornerRadius = containerRaidus
        }
        selectorContainer.background = containerBackground
    }
}
