package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import dimen.DimenUtils

/**
 * Panel listing feedback choices, one row per [FeedbackItem] in the order they were set. Tapping
 * a row hands its [ItemInfo] to the item click listener.
 */
abstract class AbstractFeedbackPanel(context: Context) : AbstractVideoPanel(context, true) {

    /** One choice: its id ([setValue]), its text ([setDesc]) and what the panel keeps with it ([setTag]). */
    class FeedbackItem {
        private var value = 0
        private var desc: String? = null
        private var tag: Any? = null

        fun setValue(value: Int) {
            this.value = value
        }

        fun setDesc(desc: String?) {
            this.desc = desc
        }

        fun setTag(tag: Any?) {
            this.tag = tag
        }

        internal fun toItemInfo(): ItemInfo = ItemInfo(value, desc, tag)
    }

    /** What a tap on a row hands on: the item's id, text and tag. */
    class ItemInfo(val id: Int, val title: String?, val data: Any?)

    interface OnItemClickListener {
        fun onItemClick(itemInfo: ItemInfo)
    }

    private val listView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var itemClickListener: OnItemClickListener? = null

    init {
        addView(listView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Replaces the rows with the given items; the listener is read at tap time. */
    fun setFeedbackItemList(items: List<FeedbackItem>) {
        listView.removeAllViews()
        for (item in items) {
            val info = item.toItemInfo()
            val row = TextView(context).apply {
                text = info.title
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setPadding(DimenUtils.dpToPxI(20f), 0, DimenUtils.dpToPxI(20f), 0)
                setOnClickListener { itemClickListener?.onItemClick(info) }
            }
            listView.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPxI(48f)))
        }
    }

    fun setFeedbackItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }
}
