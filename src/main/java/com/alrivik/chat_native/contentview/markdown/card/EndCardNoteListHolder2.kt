/*
 * Shows a message's recommended notes as a horizontal strip inside a markdown answer.
 * layoutContent must run first: it builds the vertical container, the horizontal RecyclerView and
 * the MDEndCardNoteListAdapter, which bindViewModel and onThemeChanged later reach through
 * lateinit fields. bindViewModel fills the adapter from a RecommendNoteViewModel. It switches to a
 * compact limited list with a view-more click when the next card in the answer is a tab container.
 * Item binds and view-more clicks go to the companion's onNoteItemClick and onViewMoreClick, which
 * send reports and open the second-level page.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.ui.ChatItemDecoration
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.model.MDNoteListItemData
import com.alrivik.chat_native.contentview.markdown.card.ui.MDEndCardNoteListAdapter
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import app.chat.util.CardWebPageLauncher
import logging.Logger2
import util.DimenUtil

/**
 * 终点卡片-笔记列表Holder
 */
class EndCardNoteListHolder2 constructor(
    layout: FrameLayout,
    handler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(layout, handler) {
    /**
     * These are assigned in layoutContent. Reading any of them before it has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var containerView: LinearLayout
    private lateinit var rv: RecyclerView
    private lateinit var adapter: MDEndCardNoteListAdapter

    override fun layoutContent(layout: FrameLayout) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, layout))
            return
        }
        val context = layout.context
        // 左右边距
        val paddingHorizontal = DimenUtil.dpToPx(20f)
        val paddingVertical = MarkdownThemeColors.markdownTheme.dimens().paddingVertical
        val marginTop = DimenUtil.dpToPxInt(0)

        // 容器（垂直布局）
        containerView = LinearLayout(context)
        containerView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Only the bottom gets padding, taken from the current theme provider. Horizontal spacing
        // comes from the item decoration added below.
        containerView.setPadding(
            0, 0,
            0, MarkdownThemeColors.provider.current().bottomPadding()
        )
        containerView.orientation = LinearLayout.VERTICAL

        // 创建横向RecyclerView
        rv = RecyclerView(context)
        val recyclerViewLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.START
        )
        recyclerViewLayoutParams.topMargin = marginTop
        rv.layoutParams = recyclerViewLayoutParams
        // With a fixed size and no item animator, adapter changes don't resize the RecyclerView
        // and setItems swaps contents without animations.
        rv.setHasFixedSize(true)
        rv.itemAnimator = null
        rv.addItemDecoration(
            ChatItemDecoration(
                paddingHorizontal,
                DimenUtil.dpToPxInt(8),
                paddingHorizontal
            )
        )

        // 添加RecyclerView到容器中
        containerView.addView(rv)

        // 设置横向滚动
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // 创建Adapter
        val questionCardData =
            this.blockHandler.messageViewModel.chatQA.data.questions
        // The adapter's default query is the content of the first question in the chat QA data, or
        // null when there are no questions.
        var defaultQuery: String? = null
        if (questionCardData != null && questionCardData.size > 0) {
            defaultQuery = questionCardData.get(0).content
        }
        adapter = MDEndCardNoteListAdapter(defaultQuery, blockHandler)
        adapter.setLongClickListener(longClickListener)
        rv.adapter = adapter

        // 添加容器到主布局
        layout.addView(containerView)
        // The outer layout's params are replaced as well, so the card spans the full width and its
        // height follows the strip.
        layout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, theme))
            return
        }
        super.onThemeChanged(theme)
        // After super has applied the theme, every item is rebound so that it picks up the new
        // colors.
        adapter.notifyDataSetChanged()
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast runs before the dispatch check, so a view model that is not a
        // RecommendNoteViewModel throws ClassCastException even when the call would be dispatched.
        val noteViewModel = viewModel as RecommendNoteViewModel
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, noteViewModel))
            return
        }
        val recommendNoteData =
            noteViewModel.recommendNoteData
        val list =
            recommendNoteData?.list
        // With a null or empty list the adapter is cleared, so a reused holder shows no earlier
        // items.
        if (list != null && !list.isEmpty()) {
            // 先设置为完整列表模式
            adapter.setDisplayMode(MDEndCardNoteListAdapter.DisplayMode.FULL_LIST, 6)
            adapter.setCompactMode(false)
            // The callback receives the bound item's data and forwards it, with this holder and
            // the view model, to onNoteItemClick for reporting.
            adapter.setOnItemBound { data ->
                onNoteItemClick(this, noteViewModel, data)
            }
            // The card after this one picks the mode. If it exists, blockHandler reports its type
            // as TabContainer, and it is a TabContainerViewModel, the adapter switches to
            // LIMITED_LIST (argument 6) in compact mode and gets a view-more click. Otherwise the
            // FULL_LIST mode set above stays.
            val showMoreCardModel = findParentCard(noteViewModel)
            if ((showMoreCardModel != null)
                && (this.blockHandler.getCardType(showMoreCardModel.getCardId())
                    == ChatCardDef.TabContainer.type)
                && showMoreCardModel is TabContainerViewModel
            ) {
                adapter.setDisplayMode(MDEndCardNoteListAdapter.DisplayMode.LIMITED_LIST, 6)
                adapter.setCompactMode(true)
                adapter.setClickListener { view -> onViewMoreClick(this, showMoreCardModel, view) }
            }

            // 设置数据
            val dataList: MutableList<MDNoteListItemData> =
                ArrayList<MDNoteListItemData>(list.size)
            // The items are copied into a fresh list, so the adapter is not handed the view
            // model's own list.
            for (model in list) {
                dataList.add(model)
            }
            adapter.setItems(dataList)
        } else {
            adapter.setItems(ArrayList<MDNoteListItemData>())
            Logger2.debug()
        }
    }

    /** The card that follows [current] in this answer (the tab container that holds its "more" page), or null when it is the last. */
    private fun findParentCard(current: CardViewModel2): CardViewModel2? {
        // The lookup goes by position in blockHandler's seq list. For seqs [a, b, c] and current
        // b, it returns the view model for c. For c, or for an id not in the list, it returns
        // null.
        val seqs = blockHandler.getCardSeqs()
        val index = seqs.indexOf(current.getCardId())
        if (index < 0 || index + 1 >= seqs.size) return null
        return blockHandler.getCardViewModel(seqs[index + 1])
    }

    companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null

        @JvmStatic
        fun onViewMoreClick(
            holder: EndCardNoteListHolder2,
            showMoreCardModel: CardViewModel2,
            view: View
        ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(holder, showMoreCardModel, view))
                return
            }
            // A result card click tagged clk_type=note is reported with the QA request id before
            // the page opens. The cast below relies on bindViewModel having checked that the model
            // is a TabContainerViewModel.
            holder.blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardClick(
                holder.blockHandler.messageViewModel.chatQA.qaUiState.requestId, mapOf("clk_type" to "note")
            )
            CardWebPageLauncher.openSecMorePage(
                holder.blockHandler,
                showMoreCardModel as TabContainerViewModel
            )
        }

        @JvmStatic
        fun onNoteItemClick(
            holder: EndCardNoteListHolder2,
            viewModel: RecommendNoteViewModel,
            chatItem: MDNoteListItemData
        ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(holder, viewModel, chatItem))
                return
            }
            // The report carries the note's subType (empty when null), the request id, the card
            // id, two empty strings, the session id, and a mutable copy of trackInfo (null when
            // absent).
            holder.reporter.report(
                chatItem.subType ?: "",
                holder.messageViewModel.chatQA.qaUiState.requestId,
                viewModel.getCardId(),
                "",
                "",
                holder.messageViewModel.qaContainer.sessionId,
                chatItem.trackInfo?.toMutableMap()
            )
        }
    }
}
