/*
 * Shows one tappable text chip per AI tool type and tracks a single selected index into the type
 * list. setTypes replaces the list and keeps the index only if it still fits. Binding styles each
 * chip by whether its position is the selected one and hooks its tap. A tap moves the index,
 * redraws every chip, then tells the listener.
 */
package com.alrivik.feature.bookmarkhis.history.aitool

import aitoolhistory.SubTabSelectListener
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.bookmarkhis.history.aitool.cms.AiToolHistoryTypeCmsData
import com.alrivik.ui.resource.ResourceUtil
import dimenutil.DimenUtil

/**
 * The sub tabs of the AI tool history: one chip per tool type, the first selected at the start.
 * A tap on another chip selects it and tells the listener.
 */
class SubTabAdapter : RecyclerView.Adapter<SubTabAdapter.TabHolder>() {

    private var types: List<AiToolHistoryTypeCmsData.AiToolHistoryTypeBean> = emptyList()
    /**
     * Index into types; setTypes keeps it below the list size.
     */
    private var selectedPosition = 0
    private var selectListener: SubTabSelectListener? = null

    fun setTypes(types: List<AiToolHistoryTypeCmsData.AiToolHistoryTypeBean>?) {
        this.types = types ?: emptyList()
        // The index survives a new list only while in range, even if another type now sits there:
        // index 3 with a new list of two types falls back to 0.
        if (selectedPosition >= this.types.size) {
            selectedPosition = 0
        }
        notifyDataSetChanged()
    }

    fun setSelectListener(listener: SubTabSelectListener?) {
        selectListener = listener
    }

    override fun getItemCount(): Int = types.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder {
        val textView = TextView(parent.context)
        textView.gravity = Gravity.CENTER
        textView.textSize = 13f
        textView.setPadding(DimenUtil.dpToPx(12f), 0, DimenUtil.dpToPx(12f), 0)
        // Width follows the title, height is fixed at 30dp, and the 8dp left margin spaces the
        // chips.
        val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30f))
        lp.leftMargin = DimenUtil.dpToPx(8f)
        textView.layoutParams = lp
        return TabHolder(textView)
    }

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val item = types[position]
        val selected = position == selectedPosition
        holder.textView.text = item.title
        holder.textView.paint.isFakeBoldText = selected
        holder.textView.setTextColor(ResourceUtil.getColor(if (selected) "Button_Blue" else "Text_Black"))
        holder.textView.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(15f), ResourceUtil.getColor(if (selected) "Button_Blue" else "Button_Grey", 0.1f)
        )
        holder.textView.setOnClickListener { v ->
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION || pos == selectedPosition) {
                return@setOnClickListener
            }
            selectedPosition = pos
            // A full refresh is needed because both the old and the new chip change style.
            notifyDataSetChanged()
            // The listener runs after the index and the redraw, so it sees the new selection.
            selectListener?.onSubTabSelected(v, types[pos], pos)
        }
    }

    class TabHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
