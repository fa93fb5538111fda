/*
 * Feeds a RecyclerView from a mixed list of history items and picks one of three row layouts by
 * each element's runtime class: session rows, an empty-state row and a loading or failed row.
 * getItemViewType maps the element to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the element back to its class and hands it to that holder.
 * Session rows pass clicks and long presses to the listener set through setListener; long presses
 * also carry the last touch-down screen coordinates. An element of any other class is reported as
 * a failed trace span and shown as a zero-size view rather than throwing.
 */
package com.alrivik.chat_native.history.more

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.config.BizType
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.chat_native.history.ChatHistoryEmptyData
import com.alrivik.chat_native.history.ChatHistoryLoadingData
import com.alrivik.chat_native.history.ChatHistorySessionData
import com.alrivik.ui.resource.ResourceUtil
import app.chat.util.hide
import app.chat.util.show
import util.DimenUtil
import java.util.UUID

class MoreHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_NORMAL = 1
        private const val VIEW_TYPE_EMPTY = 3
        private const val VIEW_TYPE_SEARCH_LOADING = 4
    }

    /**
     * Null until setListener is called; the safe calls in HistoryItemViewHolder make taps on rows
     * bound before then do nothing.
     */
    private var listener: CompleteTask? = null
    /**
     * Replaced whole by setDataList and read by position in every adapter callback, so view type
     * and binding always look at the same element.
     */
    private var dataList: List<Any> = emptyList()

    /**
     * The element's class alone decides the type. For example, a String at position 5 in a list of
     * 8 records position "5", data_list_size "8", the class name java.lang.String and its toString
     * text, then returns -1.
     */
    override fun getItemViewType(position: Int): Int = when (dataList[position]) {
        is ChatHistorySessionData -> VIEW_TYPE_NORMAL
        is ChatHistoryEmptyData -> VIEW_TYPE_EMPTY
        is ChatHistoryLoadingData -> VIEW_TYPE_SEARCH_LOADING
        else -> {
            // 如果遇到其他类型，上报错误并返回 -1
            val spanId = UUID.randomUUID().toString()
            // A fresh random span id with no parent makes each unexpected item its own root span.
            val recordData = ChatTraceReporter.createSpan(
                spanName = "more_history_item_error",
                spanId = spanId,
                parentSpanId = null,
                attributes = null
            )
            val chatTraceRecord = TraceRecord(recordData, spanId)
            chatTraceRecord.extraArgs["position"] = position.toString()
            chatTraceRecord.extraArgs["data_list_size"] = dataList.size.toString()
            if (dataList[position] == null) {
                chatTraceRecord.extraArgs["is_null_type"] = "1"
            } else {
                chatTraceRecord.extraArgs["unexpected_data_type"] =
                    dataList[position]?.javaClass?.name
                chatTraceRecord.extraArgs["unexpected_data_string"] =
                    dataList[position]?.toString()
            }
            // fail = true marks the span as failed; the -1 returned next falls into the else
            // branch of onCreateViewHolder.
            ChatTraceReporter.report(recordData, fail = true, extraArgs = chatTraceRecord.extraArgs)
            -1
        }
    }

    override fun getItemCount(): Int = dataList.size

    fun setListener(listener: CompleteTask) {
        this.listener = listener
    }

    fun setDataList(newDataList: List<Any>) {
        this.dataList = newDataList
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_NORMAL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_more_history_list, parent, false)
                HistoryItemViewHolder(view)
            }

            VIEW_TYPE_SEARCH_LOADING -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_history_loading_item, parent, false)
                LoadingViewHolder(view)
            }

            VIEW_TYPE_EMPTY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_history_empty_item, parent, false)
                EmptyViewHolder(view)
            }

            else -> {
                ULog.e("MoreHistoryListAdapter", "Unknown viewType: $viewType")
                // 提供默认实现而不是抛出异常
                val placeholderView = View(parent.context).apply {
                    // A 0 by 0 layout keeps the unknown row from taking up space; ErrorViewHolder
                    // is never bound, because onBindViewHolder matches none of its branches.
                    layoutParams = ViewGroup.LayoutParams(0, 0)
                }
                ErrorViewHolder(placeholderView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Routes to the payload overload with no payloads; that overload ignores payloads, so
        // every bind is a full rebind.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        if (holder is HistoryItemViewHolder) {
            // A safe cast: if the element at this position is not a session, the row keeps
            // whatever it last showed.
            val data = dataList[position] as? ChatHistorySessionData ?: return
            holder.bind(data, listener)
        } else if (holder is EmptyViewHolder) {
            // A plain cast that relies on getItemViewType having given this position the empty
            // type; any other element throws ClassCastException.
            val item = dataList[position] as ChatHistoryEmptyData
            holder.bindData(item)

        } else if (holder is LoadingViewHolder) {
            val failureItem = dataList[position] as ChatHistoryLoadingData
            holder.bindData(failureItem)
        }
    }

    class HistoryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Screen coordinates of the last ACTION_DOWN, kept so a long press can report where the
         * finger went down.
         */
        private var touchRawX: Float = 0f
        private var touchRawY: Float = 0f

        private val titleView: TextView by lazy {
            itemView.findViewById(R.id.tv_title)
        }
        private val contentView: TextView by lazy {
            itemView.findViewById(R.id.tv_content)
        }
        private val timeView: TextView by lazy {
            itemView.findViewById(R.id.tv_time)
        }

        private val containerView: View by lazy {
            itemView.findViewById(R.id.ll_more_history_item_container)
        }
        private val unreadPointView: View by lazy {
            itemView.findViewById(R.id.item_history_unread_point)
        }

        /**
         * Every view property is set on each bind, including both unread-point states, because
         * recycled holders keep the values from their previous item.
         */
        fun bind(data: ChatHistorySessionData, listener: CompleteTask?) {
            titleView.text = data.title
            contentView.text = data.chatContent ?: ""
            timeView.text = data.chatTime ?: ""
            containerView.background = ResourceUtil.createCornerBackground(
                DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f),
                ResourceUtil.getThemeColor("Panel_Bg_White")
            )
            containerView.setPadding(
                DimenUtil.dpToPx(16f),
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(16f),
                DimenUtil.dpToPx(14f)
            )
            titleView.setTextColor(ResourceUtil.getThemeColor("Default_Black100"))
            contentView.setTextColor(ResourceUtil.getThemeColor("Default_Grey50"))
            timeView.setTextColor(ResourceUtil.getThemeColor("Default_Grey20"))
            // fontVariationSettings exists only from API 28; weight 600 affects variable fonts
            // only, and older devices keep the layout's weight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                titleView.fontVariationSettings = "'wght' 600"
            }
            // The red point shows only when unreadCount is above zero and the session's bizId
            // equals BizType's chat id; every other case hides it.
            if (data.unreadCount > 0) {
                if (data.originData?.bizId == BizType.Companion.chatBizId()) {
                    unreadPointView.visibility = View.VISIBLE
                } else {
                    unreadPointView.visibility = View.GONE
                }
            } else {
                unreadPointView.visibility = View.GONE
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // below still receive it.
            itemView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchRawX = event.rawX
                    touchRawY = event.rawY
                }
                false
            }
            itemView.setOnClickListener(object : ViewUtils.DebouncedClickListener() {
                override fun onDebouncedClick(v: View?) {
                    // bindingAdapterPosition is read at click time, so it gives the row's current
                    // position rather than the one it had when bound.
                    listener?.onItemClick(bindingAdapterPosition, data)
                }
            })
            itemView.setOnLongClickListener {
                listener?.onItemLongClick(
                    bindingAdapterPosition,
                    itemView,
                    data,
                    touchRawX,
                    touchRawY
                )
                // Returning true consumes the long press, so lifting the finger afterwards does
                // not also fire the click listener.
                true
            }
            // A new 8dp oval filled with the theme's red is built on every bind and is the point's
            // only background.
            unreadPointView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ResourceUtil.getThemeColor("Warning_Red"))
                setSize(DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f))
            }
        }
    }

    /** Holds the empty placeholder shown for an item of unknown type. */
    class ErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.empty_text)
        private val imageView: ImageView = itemView.findViewById(R.id.empty_image)
        
        /**
         * Uses none of the data's fields: it only applies the theme text colour and the fixed
         * empty-state image.
         */
        fun bindData(data: ChatHistoryEmptyData) {
            textView.setTextColor(ResourceUtil.getThemeColor("Text_Grey2"))
            imageView.setImageDrawable(itemView.context.getDrawable(R.drawable.history_empty_view_white))
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.loading_text)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.loading_bar)

        fun bindData(data: ChatHistoryLoadingData) {
            // A failed load hides the spinner and shows a retry message; otherwise the spinner
            // shows with a loading label.
            if (data.isLoadFailed()) {
                progressBar.hide()
            } else {
                progressBar.show()
            }
            val text = if (data.isLoadFailed()) {
                "加载失败，请稍后重试"
            } else {
                "加载中"
            }
            textView.text = text
            textView.setTextColor(ResourceUtil.getThemeColor("Text_Grey2"))
            // Tints the indeterminate spinner with the same theme grey as the label so the two
            // match.
            progressBar.indeterminateTintList =
                ColorStateList.valueOf(ResourceUtil.getThemeColor("Text_Grey2"))
        }
    }
}
