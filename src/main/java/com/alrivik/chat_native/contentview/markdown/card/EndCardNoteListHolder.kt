/*
 * Shows note items in a horizontal row at the end of an answer. layoutContent builds the
 * container, RecyclerView and adapter, and must run before bindViewModel or onThemeChanged use
 * those lateinit fields. bindViewModel fills the adapter from NoteListViewModel and reports the
 * card display. It also registers the adapter's onItemBound callback, which calls reportItemClick.
 * For a short message that holds a doc note, it turns off the card's copy, share, feedback and
 * menu options and the message toolbar.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.Gravity
import app.chat.report.ChatCommonReporter
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.contentview.chatlist.ui.ChatItemDecoration
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.model.MDNoteListItemData
import com.alrivik.chat_native.contentview.markdown.card.ui.MDEndCardNoteListAdapter
import com.alrivik.chat_native.report.ChatResultCardReporter
import io.noties.markwon.recycler.opt.MarkwonAdapter
import util.DimenUtil

class EndCardNoteListHolder(parent: FrameLayout,blockHandler: QuarkCustomBlockHandler) : ChatCardBaseHolder<NoteListViewModel>(parent,blockHandler) {
    private lateinit var containerView: FrameLayout
    private lateinit var rv: RecyclerView
    private lateinit var adapter: MDEndCardNoteListAdapter
    override fun layoutContent(rootView: FrameLayout) {
        val context = rootView.context
        containerView= FrameLayout(context).apply {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the bottom padding comes from the
            // markdown theme.
            layoutParams= FrameLayout.LayoutParams(-1,-2)
            setPadding(0,0,0, MarkdownThemeColors.markdownTheme.dimens().paddingVertical)
        }
        rv= RecyclerView(context).apply {
            layoutParams= FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START
            )
            setHasFixedSize(true)
            // With no item animator, setItems changes show without animation.
            itemAnimator=null
            addItemDecoration(ChatItemDecoration(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(
                20f)))
        }
        containerView.addView(rv)
        rv.layoutManager=LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        // The text of the first question, or null when there are none. The adapter receives it
        // once, here, and a rebind does not refresh it.
        val content = blockHandler.messageViewModel.chatQA.data.questions?.firstOrNull()?.content
        adapter=MDEndCardNoteListAdapter(content,this.blockHandler)
        adapter.setLongClickListener(longClickListener)
        rv.adapter=adapter
        rootView.addView(containerView)
        rootView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        // Rebinds every item so that the visible items are drawn again after the theme changes.
        adapter.notifyDataSetChanged()
    }

    override fun bindViewModel(viewModel: NoteListViewModel) {
        val listItems = viewModel.noteListData?.list
        // A null list empties the adapter, so a reused holder shows no earlier items.
        if (listItems!=null){
            adapter.setDisplayMode(MDEndCardNoteListAdapter.DisplayMode.FULL_LIST,6)
            adapter.setItems(listItems)
        }else{
            adapter.setItems(emptyList())
        }
        // Reports a display on every bind, keyed by request id, the type note_list and the card
        // id.
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(blockHandler.messageViewModel.chatQA.qaUiState.requestId,"note_list",viewModel.getCardId())
        // Replaced on each bind, so the callback always reports against the model bound last.
        adapter.setOnItemBound {
            reportItemClick(this, viewModel, it)
        }
        // When the state flow holds no message, the option check below is skipped.
        val messageData = blockHandler.messageViewModel.contentStateFlow.value
        messageData?.let {
            // This return is inside an inline let, so it leaves bindViewModel when the list is
            // null or has no item with subType doc.
            viewModel.noteListData?.list?.firstOrNull { it.subType=="doc" } ?: return
            // A short message that carries a doc note: switch the card options off and refresh the message
            if ((messageData.content?.length ?: 0) < 50) {
                // Example: content of 49 characters, or null content counted as 0, goes on; 50 or
                // more leaves the options as they are. Nothing in this holder turns them back on.
                viewModel.enableCopy(false)
                viewModel.setShareEnabled(false)
                viewModel.actionConfig().setFeedbackVisible(false)
                viewModel.setMenuEnabled(false)
                // The flag is set on the message itself, and refreshToolbar runs only after every
                // option has been changed.
                messageData.messageExtTag.disableToolbar = true
                blockHandler.messageViewModel.refreshToolbar()
            }
        }

    }


    companion object {
        /**
         * Reports one click with these values: subType (empty when null), the request id, the card
         * id, two empty strings, the scene_agent cached for this request or general_qa, and a new
         * mutable map built from trackInfo.
         */
        fun reportItemClick(
            holder: EndCardNoteListHolder,
            viewModel: NoteListViewModel,
            chatItem: MDNoteListItemData
        ) {
            holder.reporter.reportClick(
                chatItem.subType ?: "",
                holder.messageViewModel.chatQA.qaUiState.requestId,
                viewModel.getCardId(),
                "",
                "",
                ChatCommonReporter.cache.get(holder.messageViewModel.chatQA.qaUiState.requestId)?.get("scene_agent") ?: "general_qa",
                chatItem.trackInfo?.toMutableMap()
            )
        }
    }

}
