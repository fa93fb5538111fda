/*
 * Shows TaskData rows as fixed-height rounded cards in a RecyclerView, each with a title, an
 * optional server name before the creation time, a status message tinted by status code, and a
 * delete icon for some tasks. Callers append pages with setData or replace everything with
 * refreshData, and read pagination state through isHasMore and getLastOffset. Single rows change
 * through removeItem and replaceItem. Card clicks and delete-icon clicks go to the
 * TaskItemListener given to setListener.
 */
package com.alrivik.feature.aiagenttask

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.feature.aiagenttask.net.TaskData
import com.alrivik.feature.filepicker.DateFormatUtil
import com.alrivik.ui.resource.ResourceUtil
import util.StringUtils2
import util.DimenUtil
import java.util.Date

class AiAgentTaskAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backs every adapter position and all mutators; getItems hands out this same mutable list.
     */
    private val items: MutableList<TaskData> = mutableListOf<TaskData>()
    private var hasMore = false
    private var listener: TaskItemListener? = null
    /**
     * When the first bind payload equals this value, the existing layout params are kept.
     */
    private val payloadStatus = 1
    /**
     * Pixel sizes are computed once, when the adapter is built.
     */
    private val itemHeight = DimenUtil.dpToPx(82f)
    private val itemSideMargin = DimenUtil.dpToPx(16f)
    private val itemBottomMargin = DimenUtil.dpToPx(9f)

    init {
        ResourceUtil.densityDpi
        setHasStableIds(true)
    }

    /** 适配 RecyclerView */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The ID is the position, so an item's ID shifts when a row above it is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Appends a page. Null or empty data forces hasMore to false and returns without notifying,
     * which marks the end of the list.
     */
    fun setData(data: List<TaskData>?, hasMore: Boolean) {
        if (data.isNullOrEmpty()) {
            this.hasMore = false
            return
        }
        items.addAll(data)
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_ai_agent_task_list_item, parent, false)
        return TaskViewHolder(view)
    }

    /**
     * Left empty because all binding is done in the payload overload below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any?>) {
        (holder as TaskViewHolder).bind(if (items.size > position) items[position] else null, listener)
        // A full bind (no payloads) or any other first payload rebuilds the params, while a
        // payload of 1 skips this. The first payload must be an Int for the cast to succeed.
        if (payloads.isEmpty() || payloads[0] as Int != payloadStatus) {
            val params = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            params.leftMargin = itemSideMargin
            params.rightMargin = itemSideMargin
            params.bottomMargin = itemBottomMargin
            holder.view.layoutParams = params
        }
        // holder.task is read when the click happens, so a recycled holder reports the task it
        // shows now.
        holder.view.setOnClickListener {
            holder.task?.let {
                listener?.onItemClick(it)
            }
        }
    }

    fun getItems(): List<TaskData> {
        return items
    }

    fun isHasMore(): Boolean {
        return hasMore
    }

    /**
     * Requires a non-empty list; returns the offset of the last loaded item.
     */
    fun getLastOffset() : Long {
        return items[itemCount - 1].offset
    }

    /**
     * Removes the first equal item, redraws everything, then passes the updated list to the
     * listener.
     */
    fun removeItem(item : TaskData) {
        items.remove(item)
        notifyDataSetChanged()
        listener?.onListChanged(items)
    }

    fun replaceItem(newItem : TaskData, oldItem: TaskData) {
        // If oldItem is not in the list, nothing changes and nothing is redrawn.
        val index = items.indexOf(oldItem)
        if (index != -1) {
            items[index] = newItem
            notifyDataSetChanged()
        }
    }

    fun refreshData(list: List<TaskData>?, hasMore: Boolean) {
        // The list is cleared first, so a null or empty list leaves the adapter empty while
        // hasMore is still taken as given.
        items.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    fun setHasMore(hasMore: Boolean) {
        // Stores the flag only and triggers no redraw.
        this.hasMore = hasMore
    }

    fun setListener(listener: TaskItemListener) {
        this.listener = listener
    }

    class TaskViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val titleView = view.findViewById<TextView>(R.id.title_textView)
        private val taskNameView = view.findViewById<TextView>(R.id.task_name_textView)
        private val statusView = view.findViewById<TextView>(R.id.task_status_textView)
        private val iconView = view.findViewById<ImageView>(R.id.icon_imageView)
        private val goView = view.findViewById<ImageView>(R.id.go_imageView)

        init {
            titleView.paint.isFakeBoldText = true
        }

        /**
         * Set only after bind gets a non-null task, and read by the adapter's click handler.
         */
        var task : TaskData? = null
            private set

        fun bind(taskData : TaskData?, listener : TaskItemListener?) {
            val task = taskData ?: return
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
            taskNameView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            goView.setImageDrawable(ResourceUtil.getDrawable("ai_agent_task_go.png"))
            goView.setColorFilter(ResourceUtil.getColor("Text_Black"))
            view.background = ResourceUtil.getRoundRectDrawable(
                ResourceUtil.getColor("Line"), DimenUtil.dpToPx(0.5F),
                ResourceUtil.getColor("OnPage_Bg_White1"), 0, DimenUtil.dpToPx(12F))
            var actions = task.detail?.actions
            // The delete icon shows when the task has actions or its status is not 0, 3 or 5. For
            // example, status 3 with no actions hides it, while status 2 shows it.
            if ((!actions.isNullOrEmpty()) || (task.taskStatus != 0 && task.taskStatus != 3 && task.taskStatus != 5)) {
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(ResourceUtil.getDrawable("ai_agent_delete_task.png"))
                iconView.setColorFilter(ResourceUtil.getColor("Text_Grey3"))
                iconView.setOnClickListener {
                    listener?.onDeleteClick(iconView, task)
                }
            } else {
                // Clearing the listener keeps a recycled holder from deleting the task it showed
                // before.
                iconView.setOnClickListener(null)
                iconView.visibility = View.GONE
            }

            this.task = task
            val titleStr = if (StringUtils2.isEmpty(task.taskName)) "" else task.taskName
            titleView.text = titleStr
            val dateStr = "MM月dd日 HH:mm"
            // createTime is read as epoch milliseconds.
            val date = DateFormatUtil.getDateFormat(dateStr).format(Date(task.createTime))
            // With a server name the line reads "serverName date"; otherwise it shows the date
            // alone.
            taskNameView.text = if (StringUtils2.isEmpty(task.serverName)) date else "${task.serverName} $date"

            // Status text is cleared unless the task carries a message list
            statusView.text = ""
            task.detail?.message?.let { messages ->
                var statusStr = messages.find{it.taskStatus == task.taskStatus}?.display ?: ""
                statusView.text = statusStr
            }
            // Statuses 0 and 3 use Quark_Blue, 2 and 4 use Warning_Red, 1 uses Text_Black, and any
            // other status uses Text_Grey2.
            val color = when (task.taskStatus) {
                0, 3 -> {
                    ResourceUtil.getColor("Quark_Blue")
                }
                2, 4 -> {
                    ResourceUtil.getColor("Warning_Red")
                }
                1 ->  {
                    ResourceUtil.getColor("Text_Black")
                }
                else -> {
                    ResourceUtil.getColor("Text_Grey2")
                }
            }
            statusView.setTextColor(color)
        }
    }
}
