/*
 * Builds a rounded document card in code: a title line, a body and a thin indeterminate progress
 * bar. Binding fills it from a DocCommonCardViewModel by splitting the sub card's non-empty
 * message texts into title and body, and shows the bar while the status is "processing". A tap
 * opens the detail url, and a long press goes to ChatDocLongClickListener. View-model actions
 * arrive through the callback set on bind and through a coroutine that each bind starts and that
 * rebind and unbind cancel, so at most one runs per holder. layoutContent has to run before
 * onThemeChanged or bindViewModel, because it creates the lateinit views those two use.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import cardaction.CardAction
import cardaction.CardJumpAction
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.ui.resource.ResourceUtil
import app.chat.util.setFontWeight
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.DimenUtil

/**
 * Holder of the common document card (doc_common_card): the lines of its sub card (the first as
 * the title when the card type shows one), a loading bar while the document is made, and a tap
 * that opens the document's detail page. The view model's actions (loading, jump) are followed.
 */
class ChatDocCommonCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    /** The card types of [DocCommonCardViewModel] (card_type of the content). */
    enum class CardType(val type: String) {
        LONG_COMMON_MAINTEXT("long_common_maintext"),
        LONG_TEXT_DOC_LAYOUT("long_text_doc_layout"),
        DOC_OFFICE("doc_office"),
        WRITE_BACK("write_back"),
    }

    /**
     * Created only in layoutContent, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var container: LinearLayout
    private lateinit var titleTextView: TextView
    private lateinit var bodyTextView: TextView
    private lateinit var progressBar: ProgressBar

    /**
     * Java callers see this getter as getDocViewModel. It is null until the first bindViewModel,
     * and openDetail reads the url from it.
     */
    @get:JvmName("getDocViewModel")
    var viewModel: DocCommonCardViewModel? = null
        private set

    /**
     * The observer coroutine of the current binding. It is cancelled before a new one is launched
     * and again on unbind.
     */
    private var actionJob: Job? = null

    override fun layoutContent(rootView: FrameLayout) {
        container = LinearLayout(rootView.context)
        container.orientation = LinearLayout.VERTICAL
        // The card has 14dp of padding inside and, through containerLp, 20dp margins at its start
        // and end.
        val padding = DimenUtil.dpToPx(14f)
        container.setPadding(padding, padding, padding, padding)
        val containerLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        containerLp.marginStart = DimenUtil.dpToPx(20f)
        containerLp.marginEnd = DimenUtil.dpToPx(20f)
        container.layoutParams = containerLp

        titleTextView = TextView(rootView.context)
        titleTextView.textSize = 16f
        titleTextView.maxLines = 2
        titleTextView.ellipsize = TextUtils.TruncateAt.END
        container.addView(titleTextView)

        bodyTextView = TextView(rootView.context)
        bodyTextView.textSize = 14f
        bodyTextView.maxLines = 6
        bodyTextView.ellipsize = TextUtils.TruncateAt.END
        val bodyLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        bodyLp.topMargin = DimenUtil.dpToPx(6f)
        bodyTextView.layoutParams = bodyLp
        container.addView(bodyTextView)

        // A horizontal, indeterminate bar 4dp tall. It stays GONE until showLoading(true) runs.
        progressBar = ProgressBar(rootView.context, null, android.R.attr.progressBarStyleHorizontal)
        progressBar.isIndeterminate = true
        val progressLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(4f)
        )
        progressLp.topMargin = DimenUtil.dpToPx(12f)
        progressBar.layoutParams = progressLp
        progressBar.visibility = View.GONE
        container.addView(progressBar)

        rootView.addView(container)
    }

    /**
     * Colours are looked up by name on every theme change, so the background, title and body
     * follow the current theme. Weight 600 sets the title's weight.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        val radius = DimenUtil.dpToPx(8f)
        container.background = ResourceUtil.getRoundRectDrawable(
            radius, radius, radius, radius, ResourceUtil.getColorByName("Panel_Bg_Grey")
        )
        titleTextView.setTextColor(ResourceUtil.getColorByName("Default_Black100"))
        bodyTextView.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))
        setFontWeight(titleTextView, 600)
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast throws ClassCastException if any other CardViewModel2 is bound to this holder.
        val docViewModel = viewModel as DocCommonCardViewModel
        this.viewModel = docViewModel
        val data = docViewModel.contentData
        // Null and empty texts are dropped. Example: texts ["Plan", "", null, "A", "B"] give lines
        // ["Plan", "A", "B"]; with titleVisible the title is "Plan" and the body is "A\nB",
        // otherwise the body is all three lines joined.
        val lines = data?.subCardMsg?.msgs?.mapNotNull { it.text?.takeIf { text -> text.isNotEmpty() } }
            ?: emptyList()
        // When titleVisible is set but no lines remain, the else branch runs and the title is
        // hidden and cleared.
        if (docViewModel.titleVisible && lines.isNotEmpty()) {
            titleTextView.text = lines.first()
            titleTextView.visibility = View.VISIBLE
            bodyTextView.text = lines.drop(1).joinToString("\n")
        } else {
            titleTextView.text = ""
            titleTextView.visibility = View.GONE
            bodyTextView.text = lines.joinToString("\n")
        }
        // The body is hidden when it is empty, or when the title is shown and bodyVisible is
        // false. When titleVisible is false, bodyVisible has no effect.
        bodyTextView.visibility =
            if (bodyTextView.text.isNullOrEmpty() || (!docViewModel.bodyVisible && docViewModel.titleVisible)) View.GONE else View.VISIBLE
        // Null data gives a null status, which hides the bar.
        showLoading(data?.status == "processing")

        // Listeners are set again on each bind. openDetail reads this.viewModel, so a tap uses the
        // latest bound model.
        container.setOnClickListener { openDetail() }
        container.setOnLongClickListener(ChatDocLongClickListener(blockHandler, this))

        docViewModel.setCallback { handleAction(it) }
        // The old job is cancelled first, so a recycled holder stops observing the model it showed
        // before.
        actionJob?.cancel()
        actionJob = blockHandler.coroutineScope.launch {
            observeAction()
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        actionJob?.cancel()
        actionJob = null
    }

    /** An action of the view model (ActionCollector hands them here one at a time). */
    fun handleAction(action: CardAction) {
        when (action) {
            is CardAction.SetLoading -> showLoading(action.loading)
            is CardJumpAction -> openDetail()
            else -> {}
        }
    }

    /**
     * Only toggles visibility; the bar is indeterminate and carries no progress value.
     */
    private fun showLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when detailUrl is null or empty. The title text is passed along and is empty
     * when the title is hidden.
     */
    private fun openDetail() {
        val url = viewModel?.contentData?.detailUrl
        if (!url.isNullOrEmpty()) {
            ChatFileUtil.openUrl(url, titleTextView.text?.toString())
        }
    }

    companion object {
        /** The card's long press: the message's own long-press handling. */
        @JvmStatic
        fun handleLongClick(blockHandler: QuarkCustomBlockHandler, holder: ChatDocCommonCardHolder, view: View): Boolean {
            // Returns false when the holder has no long-click listener, so the press is not
            // consumed.
            return holder.getLongClickListener()?.onLongClick(view) ?: false
        }
    }
}
