/*
 * Presents a fixed item list as a near-endless RecyclerView by reporting a thousand times the
 * list's length and mapping each position back with a modulo. Each bind sets the item's text and
 * click handler and queues the item for batched exposure reporting.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import capsule.PaaDataItem
import functional.BiFunction2
import functional.Callback2

class WelcomeItemAdapter constructor(
    private val items: List<PaaDataItem>,
    private val onItemClick: BiFunction2<Int, PaaDataItem, Unit>,
    private val onItemsExpose: Callback2<List<PaaDataItem>, Unit>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val exposeBuffer = ArrayList<PaaDataItem>()
    private var lastExposeTime = System.currentTimeMillis()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = WelcomeTextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder
        // 计算真实数据索引
        val realPosition = position % items.size
        val item = items[realPosition]

        holder.getTextView().text = item.showText

        holder.getTextView().setOnClickListener {
            // The click reports the real data index, not the virtual adapter position.
            onItemClick.invoke(realPosition, item)
        }

        exposeBuffer.add(item)

        // 在添加新items或达到批量大小时触发曝光
        // 逻辑：积累3个或者超过500ms后发送曝光事件
        if (exposeBuffer.size >= 3 || System.currentTimeMillis() - lastExposeTime > 500L) {
            onItemsExpose.invoke(exposeBuffer)
            exposeBuffer.clear()
            // The timer resets only on a flush, so after a long idle the very next bind flushes
            // even a single buffered item.
            lastExposeTime = System.currentTimeMillis()
        }
    }

    /**
     * With 3 items this reports 3000 positions; an empty list reports 0, which also keeps the
     * modulo in onBindViewHolder from dividing by zero.
     */
    override fun getItemCount(): Int = if (items.isNotEmpty()) items.size * 1000 else 0

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView as TextView
        fun getTextView(): TextView = textView
    }
}
