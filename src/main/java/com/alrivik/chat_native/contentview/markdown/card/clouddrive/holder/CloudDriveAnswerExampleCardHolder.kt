/*
 * Shows an answer-example card: a header row with a star icon and title, a markdown body, and an
 * optional tag badge that is added in code. inflateContent must run first, since it fills every
 * view field. onThemeChanged then recolors those views. bindViewModel reads the parsed data from
 * CloudDriveAnswerExampleModel, toggles header and tag visibility, and hands the body to
 * renderMarkdown in a coroutine.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import clouddrive.CloudDriveUiHelper
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.BasicMarkdownView
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.ChatExampleTagView
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlinx.coroutines.launch

class CloudDriveAnswerExampleCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : BaseCloudDriveCardHolder(rootView, quarkCustomBlockHandler) {

    /**
     * These view references stay null until inflateContent runs, and every use below checks for
     * null, so an early theme or bind call just skips missing views.
     */
    private var answerExampleLayout: View? = null
    private var mainTextView: TextView? = null
    private var headerRow: View? = null
    private var headerStarIcon: ImageView? = null
    private var markdownView: BasicMarkdownView? = null
    private var tagView: ChatExampleTagView? = null

    override fun getBackgroundRes(): Int = R.drawable.bg_chat_answer_example_card

    override fun isCardBorderEnabled(): Boolean = false

    override fun getContentView(): View? = answerExampleLayout

    override fun inflateContent(rootView: FrameLayout) {
        inflateTitle(rootView)
        inflateFooter(rootView)
        // Title and footer are inflated first, then the content layout; with attachToRoot true,
        // inflate returns rootView itself, so the lookups below search the whole card.
        val contentView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.chat_clouddrive_answer_example_card, rootView, true)
        answerExampleLayout = contentView.findViewById(R.id.chat_clouddrive_answer_example_layout)
        headerRow = contentView.findViewById(R.id.header_row)
        headerStarIcon = contentView.findViewById(R.id.header_star_icon)
        mainTextView = contentView.findViewById(R.id.main_text_tv)
        markdownView = contentView.findViewById(R.id.md_reference)
        // If the content root is not a ConstraintLayout, no tag view is created and tagView stays
        // null, which later calls simply skip.
        val root = answerExampleLayout as? ConstraintLayout ?: return
        val context = root.context
        ChatExampleTagView(context).also { view ->
            this.tagView = view
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // anchor the tag to two edges of the parent layout
            params.i = ConstraintLayout.LayoutParams.PARENT_ID
            params.v = ConstraintLayout.LayoutParams.PARENT_ID
            // Starts hidden; bindViewModel shows it only when the data has tags.
            view.visibility = View.GONE
            root.addView(view, params)
        }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        // Text and star icon share the same color token, so they change together on a theme
        // switch.
        mainTextView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        headerStarIcon?.setColorFilter(ResourceUtil.getColor("Text_Grey2"))
        tagView?.applyDefaultStyle()
        markdownView?.refreshTheme()
    }

    override fun bindViewModel(viewModel: CardViewModel) {
        val model = viewModel as CloudDriveAnswerExampleModel
        val data = model.getAnswerExample()
        val titleText = data?.title
        // A null, empty or whitespace-only title such as "  " hides the whole header row, star
        // icon included.
        if (titleText.isNullOrBlank()) {
            headerRow?.visibility = View.GONE
        } else {
            headerRow?.visibility = View.VISIBLE
            mainTextView?.setText(titleText)
        }
        tagView?.visibility = if (CloudDriveUiHelper.hasTags(data?.tags)) View.VISIBLE else View.GONE
        val content = data?.content ?: ""
        // Copied to a local so the coroutine gets a non-null view; rendering runs after this
        // method returns, with empty content when the data failed to parse.
        val markdownView = markdownView ?: return
        scope.lifecycleScope.launch {
            renderMarkdown(markdownView, content, this@CloudDriveAnswerExampleCardHolder, model)
        }
    }
}
