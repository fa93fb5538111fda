/*
 * Shows the entries of an AMap POI card as a horizontally scrolling list. layoutContent must run
 * first, because it creates the RecyclerView and the lateinit adapter that bindViewModel and
 * onThemeChanged use. bindViewModel then hands the card data to the adapter and reports that the
 * card was displayed.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.contentview.chatlist.ui.ChatItemDecoration
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.report.ChatResultCardReporter
import io.noties.markwon.recycler.opt.MarkwonAdapter
import org.json.JSONException
import util.DimenUtil

class AMapPoiCardBlock(layout: FrameLayout, blockHandler: QuarkCustomBlockHandler) :
    ChatCardBaseHolder<CardViewModel2>(layout, blockHandler) {
    private lateinit var listView: RecyclerView
    private lateinit var adapter: PoiCardAdapter
    /**
     * Bottom padding is read from the current markdown theme once, when the layout is built.
     */
    override fun layoutContent(layout: FrameLayout) {
        layout.setPadding(
            0,
            0,
            0,
            MarkdownThemeColors.DEFAULTS.getCurrent().getBlockBottomPadding()
        )
        layout.addView(RecyclerView(layout.context).also {
            listView = it
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        adapter = PoiCardAdapter(blockHandler.messageViewModel)
        listView.layoutManager = LinearLayoutManager(layout.context, LinearLayoutManager.HORIZONTAL, false)
        LinearLayoutManager(layout.context, LinearLayoutManager.HORIZONTAL, false)
        // The three spacing values passed to ChatItemDecoration are given in dp and converted to
        // pixels here.
        listView.addItemDecoration(
            ChatItemDecoration(
            DimenUtil.dpToPx(20f),
            DimenUtil.dpToPx(8),
            DimenUtil.dpToPx(20f)
        ))
        listView.adapter = adapter
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        // Every row is rebound after a theme change.
        adapter.notifyDataSetChanged()
    }

    @Throws(JSONException::class)
    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast throws ClassCastException for any other view model type. If amapPoiCard is
        // null, the method returns early, so neither the adapter nor the display report is
        // touched.
        val card = (viewModel as AMapPoiCardModel).let {
            it.amapPoiCard
        } ?: return
        adapter.setCard(card)
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            ChatCardDef.AMapPoiCard.type,
            viewModel.sourceSeq
        )
    }
}
