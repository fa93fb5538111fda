/*
 * Renders a chat card that shows a video-generation loading view and reports when it is displayed.
 * The holder builds one loading view in layoutContent. Each bindViewModel call then takes a
 * ZaoDianGenVideoModel, wires its long-click, delegate and data into that view, and switches the
 * view to its failed look when the message's QA state is ERROR. It also sends a display report and
 * a one-time finish report through the chat context's result card reporter.
 */
package chat.card.generate

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.zaodian.ui.MDZaoDianGenVideoLoadingView
import io.noties.markwon.recycler.opt.MarkwonAdapter
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors

class ZaoDianGenVideoCard(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    /**
     * Created in layoutContent and null until then, so every later use goes through a safe call.
     */
    private var loadingView: MDZaoDianGenVideoLoadingView? = null
    /**
     * Set once the finish-display report has been sent; nothing in this holder clears it, so later
     * binds skip that report.
     */
    private var reported = false

    override fun layoutContent(rootView: FrameLayout) {
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only the bottom edge is padded, using the default theme's card bottom padding.
        rootView.setPadding(
            0, 0,
            0, MarkdownThemeColors.DEFAULTS.cardBottomPadding()
        )

        val context = rootView.context
        loadingView = MDZaoDianGenVideoLoadingView(context, scope = blockHandler.coroutineScope)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        rootView.addView(loadingView, layoutParams)
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        loadingView?.applyTheme(theme)
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // Unchecked cast: any other model type throws ClassCastException, so this holder must only
        // be paired with ZaoDianGenVideoModel.
        val model = viewModel as ZaoDianGenVideoModel

        // The listener is both stored on the view and registered on it, and it opens the message
        // menu with the menu types the model holds at bind time.
        loadingView?.longClickListener = View.OnLongClickListener { view -> handleLongClick(this, model, view) }
        loadingView?.setOnLongClickListener(loadingView?.longClickListener)
        loadingView?.delegate = ZaoDianLoadingDelegate(this)
        loadingView?.bindData(model.buildCardData())
        // Runs after bindData, so when the message is in ERROR the failed refresh is applied last.
        if (blockHandler.messageViewModel.messageStateFlow.value.qaState == QcQAUIState.MainState.ERROR) {
            loadingView?.refreshFailedState()
        }
        // The base holder's bound flag limits the display report to the first bind of this holder.
        if (!isBound()) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                "zaodian_generate_video_loading",
                model.getCardId()
            )
            setBound(true)
        }
        // Waits until the model has a complete or failed result, then sends the finish report at
        // most once per holder.
        if (!reported && model.isResultReady()) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardFinishDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                model.getMessageId(),
                "zaodian_generate_video_loading",
                model.getResultStatus()
            )
            reported = true
        }

    }

    companion object {


        private fun handleLongClick(
            card: ZaoDianGenVideoCard,
            model: ZaoDianGenVideoModel,
            view: View
        ): Boolean {
            card.blockHandler.messageViewModel.showMessageMenu(view, model.getMenuTypes())
            // Returning true marks the long click as handled.
            return true
        }
    }

}
