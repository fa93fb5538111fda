/*
 * Renders a generated-video card. layoutContent builds one MDZaoDianGenVideoView into the root.
 * bindViewModel feeds that view data from a ZaoDianVideoCardModel, wires long-press and click
 * handling, and sends the display and finish-display reports. The view field is set only in
 * layoutContent, so binding relies on that having run first. reportSent and reportedCardId
 * together track which card's finish report has already gone out.
 */
package chat.card.generate

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.zaodian.ui.MDZaoDianGenVideoView
import io.noties.markwon.recycler.opt.MarkwonAdapter

class ZaoDianVideoCardHolder(
    root: FrameLayout,
    blockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(root, blockHandler) {
    private var videoView: MDZaoDianGenVideoView? = null
    /**
     * Set after the finish-display report, so rebinding the same card never reports the result
     * twice.
     */
    private var reportSent = false
    private var reportedCardId: Any? = null

    override fun layoutContent(root: FrameLayout) {
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Bottom padding is read from the current markdown theme style.
        root.setPadding(0, 0, 0, MarkdownThemeColors.instance.getStyle().getBottomPadding())
        val view = MDZaoDianGenVideoView(root.context)
        videoView = view
        root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        videoView?.pauseVideo()
    }

    override fun bindViewModel(model: CardViewModel2) {
        // Any other model type throws ClassCastException here.
        model as ZaoDianVideoCardModel
        videoView?.longClickListener = object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // Passes the model's menuTypes, which stay empty until the result is finished.
                blockHandler.messageViewModel.showMessageMenu(v, model.menuTypes)
                return true
            }
        }
        videoView?.setOnLongClickListener(videoView?.longClickListener)
        // The !! throws if layoutContent has not created the view yet.
        videoView!!.delegate = VideoActionDelegate(this@ZaoDianVideoCardHolder)
        videoView?.bindVideo(model.buildCardData())
        if (blockHandler.messageViewModel.messageStateFlow.value.qaState == QcQAUIState.MainState.ERROR) {
            videoView?.showError()
        }
        // The display report goes out only while the holder is not yet marked bound.
        if (!isBound()) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                "zaodian_generate_video",
                model.getCardId()
            )
            setBound(true)
        }
        // When the holder is rebound to a different card, the flag is cleared so that card's
        // finish report can still go out.
        if (reportedCardId != model.getCardId()) {
            reportSent = false
        }
        // The finish report waits for a completed or failed result.
        if (!reportSent && model.getHasResult()) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardFinishDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                model.getTaskId(),
                "zaodian_generate_video",
                model.getResultStatus()
            )
            reportSent = true
            reportedCardId = model.getCardId()
        }
        // Auto-scroll is skipped while the message is in the error state.
        if (model.isLastCard() && blockHandler.messageViewModel.messageStateFlow.value.qaState != QcQAUIState.MainState.ERROR) {
            blockHandler.messageViewModel.scrollVModel.notifyScrollToLastItemBottom(null)
        }
    }
}
