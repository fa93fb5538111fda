/*
 * Draws one round color swatch per entry in colors and keeps at most one of them highlighted by
 * index. onBindViewHolder gives the highlighted index a layered ring background with elevation and
 * every other index a plain outlined circle. Taps, selectColor and setSelectedIndex all change
 * selectedIndex and mark the old and new rows as changed, so RecyclerView rebinds them and their
 * backgrounds swap.
 */
package com.brarelor.panel.text

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class ColorPickerAdapter(
    private val colors: List<Int>,
    private val onColorSelected: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into colors of the highlighted swatch; -1 means no swatch is highlighted.
     */
    private var selectedIndex = -1

    class ColorViewHolder(view: View, val dot: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * The cell is 32 by 56 resolved units, and the 32-square dot is centered in it, so the
         * swatch sits vertically centered in a taller cell.
         */
        val container = android.widget.FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ResourceUtil.resolveValue(32),
                ResourceUtil.resolveValue(56)
            ).apply { leftMargin = ResourceUtil.resolveValue(8) }
        }
        val dot = View(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ResourceUtil.resolveValue(32),
                ResourceUtil.resolveValue(32),
                android.view.Gravity.CENTER
            )
        }
        container.addView(dot)
        return ColorViewHolder(container, dot)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as ColorViewHolder
        val color = colors[position]

        if (position == selectedIndex) {
            // 三层：浅灰底 + 白色描边环 + 内缩的彩色内圆
            val shadow = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#EEEEEE"))
            }
            val ring = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.TRANSPARENT)
                setStroke(DimenUtil.dpToPx(1.5f), Color.WHITE)
            }
            val center = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
            // Layers draw in array order: the gray base, then the white ring, then the color
            // circle. Only layer 2 is inset, so with a 32-pixel dot and a 10-pixel inset the
            // colored center is 12 pixels across inside the ring.
            h.dot.background = LayerDrawable(arrayOf(shadow, ring, center)).apply {
                val m = ResourceUtil.resolveValue(10)
                setLayerInset(2, m, m, m, m)
            }
            h.dot.elevation = ResourceUtil.resolveValue(2).toFloat()
        } else {
            h.dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setStroke(DimenUtil.dpToPx(0.5f), Color.parseColor("#1A000000"))
            }
            h.dot.elevation = 0f
        }

        // selectedIndex is updated and both rows are marked changed before onColorSelected is
        // called.
        h.itemView.setOnClickListener {
            val old = selectedIndex
            selectedIndex = position
            notifyItemChanged(old)
            notifyItemChanged(position)
            onColorSelected(color)
        }
    }

    override fun getItemCount() = colors.size

    /**
     * indexOf returns the first match, or -1 when the color is absent, and -1 clears the
     * highlight.
     */
    fun selectColor(color: Int) {
        val index = colors.indexOf(color)
        setSelectedIndex(index)
    }

    /**
     * notifyItemChanged gets only real indices, so a move from or to -1 rebinds just one row.
     */
    fun setSelectedIndex(index: Int) {
        val old = selectedIndex
        selectedIndex = index
        if (old != -1) notifyItemChanged(old)
        if (index != -1) notifyItemChanged(index)
    }
}
