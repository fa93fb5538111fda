/*
 * Turns a list of upload results into file cards inside a sent-message card. When collapsed it
 * shows at most ten cards plus a trailing "more" cell, and when expanded it shows every item.
 * setItems replaces the items and setExpanded toggles the mode, and both refresh the whole list.
 * The more cell reports an exposure each time it binds, and on tap it reports a click and sends
 * all items through ChatFileUtil with the session id and base parameters.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.qc.api.QcMimeType
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.data_model.QcUploadResultData
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import util.DimenUtil

class FileCardAdapter(private val viewModel: FileCardSendChatMessageViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter's own list; setItems copies entries into it, so later changes to the caller's
     * list do not show here.
     */
    private var items: MutableList<QcUploadResultData> = mutableListOf()

    /**
     * Read by getItemViewType, getItemCount and onBindViewHolder, so changing it needs the full
     * refresh that setExpanded performs.
     */
    private var expanded = false

    fun setExpanded(value: Boolean) {
        expanded = value
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Collapsed, position 10 binds as the more cell; expanded, every position is a file card.
        // With 15 items expanded, positions 10 to 14 are file cards.
        return if (position < 10 || expanded) {
            FileViewType.NORMAL.ordinal
        } else {
            FileViewType.MORE.ordinal
        }
    }

    override fun getItemCount(): Int {
        // For 15 collapsed items this gives 11 rows: cards at positions 0 to 9 and the more cell
        // at 10. With ten or fewer items the count equals the size, so no position reaches 10 and
        // the more cell never appears.
        return if (items.size > 10 && !expanded) {
            11
        } else {
            items.size
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder

        if (viewType == FileViewType.NORMAL.ordinal) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.qw_feature_chat_card_file_list_item, null)
            viewHolder = FileCardViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.qw_feature_chat_card_file_list_item_more, null)
            // Gives the more cell a fixed 100 by 72 dp size, because parentless inflation left it
            // without layout params.
            view.layoutParams = ViewGroup.LayoutParams(DimenUtil.dpToPx(100), DimenUtil.dpToPx(72))
            viewHolder = MoreViewHolder(view)
        }

        return viewHolder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is FileCardViewHolder) {
            // getOrNull returns null, not an exception, for a position past the end of the list.
            val itemViewModel = items.getOrNull(position)
            if (itemViewModel == null || expanded) {
                holder.setAuditErrorVisible(true)
                return
            }
            holder.bind(itemViewModel, viewModel)
            holder.applyTheme()
        } else if (holder is MoreViewHolder) {
            holder.applyTheme()
            // Reported on every bind of the more cell, so a refresh that rebinds it reports again.
            viewModel.chatContext.sendCardReporter
                .reportMoreExpose(viewModel.chatQA.qaUiState.requestId, QcMimeType.FILE.type)
            holder.itemView.setOnClickListener {
                viewModel.chatContext.sendCardReporter
                    .reportMoreClick(viewModel.chatQA.qaUiState.requestId, QcMimeType.FILE.type)
                // Uses an empty session id when the session flow holds no value.
                val sessionId = viewModel.chatSession.sessionFlow.value?.sessionId ?: ""
                // Sends the whole list, including the items past the first ten that the collapsed
                // view hides.
                val qa2report = items
                ChatFileUtil.sendFileCards(
                    sessionId,
                    "original",
                    qa2report,
                    viewModel.chatContext.buildBaseParams().filterValues { it != null }.mapValues { it.value.orEmpty() }.toMutableMap().apply {
                        put("req_id", viewModel.chatQA.qaUiState.requestId)
                    }
                )
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<QcUploadResultData>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Ordinals serve as the integer view types returned by getItemViewType and compared in
     * onCreateViewHolder.
     */
    enum class FileViewType {
        NORMAL, MORE
    }
}
