/*
 * Shows search results in a RecyclerView, or a single status row for empty, error or loading,
 * chosen by the state field. getItemCount and getItemViewType turn state into a row count and view
 * type. onCreateViewHolder picks the layout and onBindViewHolder dispatches on the holder class.
 * replaceItems and the show methods redraw everything, while updateItems diffs against the shown
 * list with SearchDiffCallback. Clicks on result rows go to onItemClicked.
 */
package com.alrivik.chat_native.search

import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.util.TimeLabelFormatter
import app.chat.util.setFontWeight
import listener.ViewClickListener
import com.bririlin.browser.R
import com.bririlin.qc.net.task.session.model.SearchHistoryItem
import com.alrivik.ui.resource.ResourceUtil

class SearchResultAdapter(
    private val onItemClicked: (SearchHistoryItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept unchanged while a status row is shown, but not displayed then. updateItems does not
     * diff against it in that case.
     */
    var currentList: List<SearchHistoryItem> = emptyList()
        private set

    /**
     * Decides both the row count and the view type. It changes only through replaceItems,
     * updateItems and the show methods.
     */
    var state: Int = STATE_NORMAL
        private set

    companion object {
        private const val STATE_NORMAL = 0
        private const val STATE_EMPTY = 1
        private const val STATE_ERROR = 2
        private const val STATE_LOADING = 3

        /**
         * Each TYPE value pairs with the STATE of the same number, and getItemViewType maps one to
         * the other.
         */
        private const val TYPE_NORMAL = 0
        private const val TYPE_EMPTY = 1
        private const val TYPE_ERROR = 2
        private const val TYPE_LOADING = 3
    }

    /**
     * Serves both the empty row and the error row. onCreateViewHolder fixes the message when it
     * creates the holder.
     */
    inner class EmptyViewHolder(
        itemView: View,
        private val message: String,
    ) : RecyclerView.ViewHolder(itemView) {

        private val messageView: TextView = itemView.findViewById(R.id.tv_empty_message)

        fun bind() {
            messageView.text = message
            val textColor = ResourceUtil.getColor("Text_Grey2")
            messageView.setTextColor(textColor)
        }
    }

    inner class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val progressBar: ProgressBar = view.findViewById(R.id.search_loading_pb)
        private val loadingText: TextView = view.findViewById(R.id.search_loading_tv)

        fun bind() {
            val textColor = ResourceUtil.getColor("Text_Grey2")

            progressBar.indeterminateTintList = ColorStateList.valueOf(textColor)
            loadingText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        }
    }

    inner class ResultViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val resultView: TextView = itemView.findViewById(R.id.tv_result)
        private val timeView: TextView = itemView.findViewById(R.id.tv_time)

        fun bind(item: SearchHistoryItem) {
            val title = item.title
            val nonEmptyTitle =
                if (!title.isNullOrEmpty()) title else "历史对话"
            titleView.text = nonEmptyTitle

            // A null time clears timeView. formatDayLabels gets a one-element list, so
            // index 0 is this item's label, relative to now.
            timeView.text = ""
            item.time?.let {
                val formatter = TimeLabelFormatter(System.currentTimeMillis())
                val labels = formatter.formatDayLabels(listOf(it))
                timeView.text = labels[0]
            }

            val primaryTextColor = ResourceUtil.getColor("Text_Grey1")
            resultView.setTextColor(primaryTextColor)
            // Highlights are offsets into item.content. For example, [0, 3] on "hello" colours 'h'
            // and the second 'l'. An offset at or past the content length makes setSpan throw
            // IndexOutOfBoundsException.
            val spannable = SpannableString(item.content)
            val highlights = item.highlights
            if (highlights != null && highlights.isNotEmpty()) {
                // Each highlight is the index of a single matched character
                highlights.forEach { pair ->
                    spannable.setSpan(
                        ForegroundColorSpan(ResourceUtil.getColor("Button_Blue")),
                        pair,
                        pair + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            resultView.setText(spannable, TextView.BufferType.SPANNABLE)

            // Holders are recycled, so each bind sets a new listener that captures the item bound
            // now. A click then reports that item, not an earlier one.
            itemView.setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(view: View?) {
                    onItemClicked.invoke(item)
                }
            })

            timeView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
            titleView.setFontWeight(600)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // TYPE_NORMAL and any unknown type fall through to the else branch and get a
        // ResultViewHolder.
        return when (viewType) {
            TYPE_EMPTY -> {
                val view = inflater.inflate(R.layout.chat_search_empty_item, parent, false)
                EmptyViewHolder(view, "暂无相关结果")
            }

            TYPE_ERROR -> {
                val view = inflater.inflate(R.layout.chat_search_empty_item, parent, false)
                EmptyViewHolder(view, "网络异常，请稍后再试")
            }

            TYPE_LOADING -> {
                LoadingViewHolder(inflater.inflate(R.layout.search_loading_item, parent, false))
            }

            else ->
                ResultViewHolder(inflater.inflate(R.layout.chat_item_search_result, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // A status state always gives exactly one row, whatever currentList holds. For example,
        // with five results loaded, showLoading makes the count 1.
        return when (state) {
            STATE_NORMAL -> currentList.size
            STATE_EMPTY, STATE_ERROR, STATE_LOADING -> 1
            else -> currentList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The type ignores position, so every row in a state shares one view type.
        return when (state) {
            STATE_NORMAL -> TYPE_NORMAL
            STATE_EMPTY -> TYPE_EMPTY
            STATE_ERROR -> TYPE_ERROR
            STATE_LOADING -> TYPE_LOADING

            else -> TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A ResultViewHolder is only created in the normal state, where positions index into
        // currentList.
        when (holder) {
            is ResultViewHolder -> {
                val item = currentList[position]
                holder.bind(item)
            }

            is EmptyViewHolder -> holder.bind()
            is LoadingViewHolder -> holder.bind()
        }
    }

    /**
     * A full refresh is needed here because the row count and view types can change all at once,
     * for example from one loading row to many results.
     */
    fun replaceItems(data: List<SearchHistoryItem>) {
        state = STATE_NORMAL
        currentList = data
        notifyDataSetChanged()
    }

    fun updateItems(data: List<SearchHistoryItem>) {
        // The row shown in a status state is not a list item, so a diff of currentList against
        // data would describe the wrong changes. A full replace is used instead.
        if (state != STATE_NORMAL) {
            replaceItems(data)
            return
        }
        state = STATE_NORMAL
        val diff = SearchDiffCallback(currentList, data)
        val result = DiffUtil.calculateDiff(diff)
        // currentList must be swapped before the updates are dispatched, because the notifications
        // trigger rebinds that read currentList.
        currentList = data
        result.dispatchUpdatesTo(this)
    }

    /**
     * showEmpty, showError and showLoading leave currentList untouched, so a later updateItems
     * does a full replace rather than a diff.
     */
    fun showEmpty() {
        state = STATE_EMPTY
        notifyDataSetChanged()
    }

    fun showError() {
        state = STATE_ERROR
        notifyDataSetChanged()
    }

    fun showLoading() {
        state = STATE_LOADING
        notifyDataSetChanged()
    }
}
