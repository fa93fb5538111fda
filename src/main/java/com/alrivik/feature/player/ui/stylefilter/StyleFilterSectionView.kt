/*
 * Shows the style filter title above a two-column grid of cards and fills the grid from a
 * StyleFilterGroup. bind orders the items and passes the selected id to the adapter. setTheme
 * recolors the title and switches the adapter mode, and init applies theme 1 as the starting look.
 */
package com.alrivik.feature.player.ui.stylefilter

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.ui.resource.ResourceUtil
import util.FontUtils

class StyleFilterSectionView(
    context: Context,
    onSelect: (String) -> Unit,
) : LinearLayout(context) {
    private val titleView = TextView(context).apply {
        text = ResourceUtil.getString(com.bririlin.browser.R.string.cloud_style_filter_title)
        includeFontPadding = false
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(com.bririlin.browser.R.dimen.dp_13))
        setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
    }
    private val adapter = StyleFilterAdapter(onSelect)
    val contentView = RecyclerView(context).apply {
        layoutManager = GridLayoutManager(context, 2)
        adapter = this@StyleFilterSectionView.adapter
        isNestedScrollingEnabled = false
        itemAnimator = null
        addItemDecoration(GridSpacingDecoration())
    }

    init {
        orientation = VERTICAL
        addView(
            titleView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = FontUtils.dpToPx(12)
            }
        )
        addView(
            contentView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
        setTheme(1)
    }

    fun bind(group: StyleFilterGroup?) {
        // Puts the first original item at the top and the others after it in their given order.
        // Further items flagged original are dropped, and a null group gives an empty list.
        val items = buildList<StyleFilterItem> {
            group?.items?.firstOrNull { it.isOriginal }?.let(::add)
            group?.items?.filterNot { it.isOriginal }?.forEach(::add)
        }
        // A null group or a null selectedId falls back to the "__original__" id.
        adapter.update(
            items,
            group?.selectedId ?: "__original__"
        )
    }

    fun setTheme(themeType: Int) {
        titleView.setTextColor(
            if (themeType == 1) Color.WHITE else 0xFF222222.toInt()
        )
        adapter.setMode(themeType)
    }

    private class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            // Positions alternate between columns. Column 0 gets 6dp on its right and column 1
            // gets 6dp on its left, leaving a 12dp gap, and every row after the first gets 12dp on
            // top. For example, position 3 is column 1, giving left 6dp, right 0 and top 12dp.
            val column = position % 2
            outRect.left = if (column == 0) 0 else FontUtils.dpToPx(6)
            outRect.right = if (column == 0) FontUtils.dpToPx(6) else 0
            outRect.top = if (position >= 2) FontUtils.dpToPx(12) else 0
        }
    }

}
