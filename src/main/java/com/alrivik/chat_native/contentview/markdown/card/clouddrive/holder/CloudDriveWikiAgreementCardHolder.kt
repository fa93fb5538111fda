/*
 * Shows a wiki-agreement card made of a single reminder text. inflateContent adds the title,
 * footer and content layout and sets the text's line breaking. onThemeChanged recolors the text.
 * bindViewModel formats the content held by CloudDriveWikiAgreementModel and shows it, or shows
 * empty text when there is none.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import clouddrive.CloudDriveUiHelper
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter

class CloudDriveWikiAgreementCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : BaseCloudDriveCardHolder(rootView, quarkCustomBlockHandler) {

    private var wikiAgreementLayout: View? = null
    private var reminderTextView: TextView? = null

    override fun isCardBorderEnabled(): Boolean = false

    override fun getContentView(): View? = wikiAgreementLayout

    /**
     * Ignores clearAll and clears only the content layout's background; it does nothing when
     * inflateContent has not run yet.
     */
    override fun clearBackground(clearAll: Boolean) {
        getContentView()?.background = null
    }

    override fun inflateContent(rootView: FrameLayout) {
        inflateTitle(rootView)
        inflateFooter(rootView)
        val contentView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.chat_clouddrive_wiki_agreement_card, rootView, true)
        wikiAgreementLayout =
            contentView.findViewById(R.id.chat_clouddrive_wiki_agreement_layout)
        reminderTextView = contentView.findViewById(R.id.reminder_tv)
        // Set once at inflation, so every later setText uses this strategy instead of the TextView
        // default.
        reminderTextView?.breakStrategy = LINE_BREAK_STRATEGY_SIMPLE
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        reminderTextView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    override fun bindViewModel(viewModel: CardViewModel) {
        val model = viewModel as CloudDriveWikiAgreementModel
        val data = model.getWikiAgreement()
        // Null data, null content, or a null result from format all end up as empty text.
        val content = CloudDriveUiHelper.format(data?.content) ?: ""
        reminderTextView?.setText(content)
    }

    companion object {
        private const val LINE_BREAK_STRATEGY_SIMPLE = 0
    }
}
