/*
 * Shows the first question of the current QA as a tappable search entry. The card view is inflated
 * once at construction and attached to the root in layoutContent. onThemeChanged recolors it from
 * resource colors. bindViewModel sets the title, installs a click handler that searches that title
 * and reports the click, then reports the card's display. bindViewModel expects a SearchViewModel
 * and expects the message's QA data to be a QcQAUnit; otherwise its casts throw.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.qc.api.QcQAUnit
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import org.json.JSONException
import app.chat.util.setFontWeight
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors

class SearchResourceCard(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    /**
     * Inflated without attaching to the root, so that layoutContent can add it with its own
     * margins.
     */
    private val cardView: View =
        LayoutInflater.from(rootView.context)
            .inflate(R.layout.chat_md_search_resource_card, rootView, false)

    private val searchIcon: ImageView = cardView.findViewById(R.id.ivSearch)
    private val titleView: TextView = cardView.findViewById(R.id.tv)
    private val subtitleView: TextView = cardView.findViewById(R.id.tvSub)
    private val arrowIcon: ImageView = cardView.findViewById(R.id.ivRight)

    override fun layoutContent(rootView: FrameLayout) {
        val defaults = MarkdownThemeColors.DEFAULTS
        rootView.setPadding(0, 0, 0, defaults.theme.paddingVertical)
        // The side margins come from the theme's horizontal padding.
        rootView.addView(cardView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = defaults.theme.paddingHorizontal
            marginEnd = defaults.theme.paddingHorizontal
        })
        titleView.setFontWeight(600)
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        // Runs on every theme change, so the tints applied to the background and icon drawables
        // always follow the current theme.
        cardView.background.setTint(ResourceUtil.getColor("Panel_Bg_Grey"))
        searchIcon.drawable.setTint(ResourceUtil.getColor("Default_Black100"))
        titleView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        subtitleView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
        arrowIcon.drawable.setTint(ResourceUtil.getColor("Default_Grey50"))
    }

    @Throws(JSONException::class)
    override fun bindViewModel(cardViewModel: CardViewModel2) {
        val viewModel = cardViewModel as SearchViewModel
        val value = (blockHandler.messageViewModel.chatQA.data as QcQAUnit).questions
        // With no questions, or a null first content, the title becomes empty and a tap searches
        // the empty string.
        val title = value?.firstOrNull()?.content ?: ""
        titleView.text = title
        cardView.setOnClickListener {
            viewModel.saveQuery(title)
            // The click report is skipped when the container has no current request id, while the
            // display report below always uses the QA's own request id.
            blockHandler.messageViewModel.qaContainer.getCurrentRequestId()?.let { ui ->
                blockHandler.messageViewModel.chatContext.resultCardReporter.reportSourceSearchClick(ui, title)
            }
        }
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            "source_search",
            viewModel.sourceSeq
        )
    }
}
