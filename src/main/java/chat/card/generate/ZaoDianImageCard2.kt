/*
 * Binds a ZaoDianImageViewModel into a FrameLayout card and shows either a single-image view or a
 * four-image grid view, chosen by the view model's image count. Each bind reuses the attached
 * child when its kind matches the data. Otherwise it creates the cached view of the other kind, or
 * takes it from its field, and swaps it in with fresh long-press and click-report wiring. After
 * rendering, bind sends a display report guarded by isBound and a finish-display report guarded
 * per card id. It may also ask the message view model to regenerate. The cached views and report
 * flags persist across binds of a recycled holder.
 */
package chat.card.generate

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.zaodian.ui.MDZaoDianGenQuadImageView
import com.alrivik.chat_native.contentview.markdown.card.zaodian.ui.MDZaoDianGenSingleImageView
import io.noties.markwon.recycler.opt.MarkwonAdapter
import cardaction.CardActionDelegate

class ZaoDianImageCard2(
    layout: FrameLayout,
    blockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(layout, blockHandler) {

    /**
     * Cached single-image view, created lazily by ensureSingleImageView and kept across binds so
     * switching back to single data does not rebuild it.
     */
    private var singleImageView: MDZaoDianGenSingleImageView? = null
    private var quadImageView: MDZaoDianGenQuadImageView? = null
    /**
     * Set after the finish-display report is sent, so later binds of the same card do not send it
     * again.
     */
    private var resultReported = false
    /**
     * Card id the finish-display report was last sent for; a bind with a different id clears
     * resultReported so a recycled holder reports the new card too.
     */
    private var reportedCardId: Any? = null

    companion object {
        /**
         * Root long press opens the message menu with extraMenus and returns true, consuming the
         * event so no click follows it.
         */
        fun onLongClickAllMenus(
            card: ZaoDianImageCard2,
            viewModel: ZaoDianImageViewModel,
            view: View
        ): Boolean {
            card.blockHandler.messageViewModel.showMessageMenu(view, viewModel.extraMenus)
            return true
        }

        /**
         * Uses shownMenus, which updateFromLoad leaves empty while the result is processing, so
         * the image offers no menu items then.
         */
        fun onSingleImageLongClick(
            card: ZaoDianImageCard2,
            viewModel: ZaoDianImageViewModel,
            view: View
        ): Boolean {
            card.blockHandler.messageViewModel.showMessageMenu(view, viewModel.shownMenus)
            return true
        }

        /**
         * Grid counterpart of the single-image handler, with the same shownMenus list.
         */
        fun onQuadImageLongClick(
            card: ZaoDianImageCard2,
            viewModel: ZaoDianImageViewModel,
            view: View
        ): Boolean {
            card.blockHandler.messageViewModel.showMessageMenu(view, viewModel.shownMenus)
            return true
        }
    }

    /**
     * The bottom padding comes from the default theme's paddingVertical, not from the theme later
     * passed to onThemeChanged.
     */
    override fun layoutContent(rootView: FrameLayout) {
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val card = MarkdownThemeColors.DEFAULTS.theme
        rootView.setPadding(
            0, 0, 0,
            card.paddingVertical
        )
    }

    /**
     * Both calls are null-safe because either view may never have been created for this holder.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        singleImageView?.cancelImageLoad()
        quadImageView?.notifyImagesChanged()
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // Unchecked cast: binding any other CardViewModel2 subtype throws ClassCastException;
        // after it, the smart cast exposes the ZaoDian members.
        viewModel as ZaoDianImageViewModel

        // Only exactly four takes the grid path; an imageCount of 2 or 3 renders through the
        // single view, which shows only the first image.
        val isQuadData = viewModel.imageCount == 4
        // Only the first child is checked; the ensure methods clear the root before adding, so it
        // holds at most one card view.
        val childView = rootView.getChildAt(0)

        // Reuse the attached view when its type fits the data, otherwise swap it
        if (childView is MDZaoDianGenSingleImageView) {
            if (isQuadData) {
                val quadView = ensureQuadImageView(viewModel)
                quadView.setTaskInfo(viewModel.buildQuadCardData())
            } else {
                childView.updateCard(viewModel.buildSingleCardData())
            }
        } else if (childView is MDZaoDianGenQuadImageView) {
            if (isQuadData) {
                childView.setTaskInfo(viewModel.buildQuadCardData())
            } else {
                val singleView = ensureSingleImageView(viewModel)
                singleView.updateCard(viewModel.buildSingleCardData())
            }
        } else if (isQuadData) {
            val quadView = ensureQuadImageView(viewModel)
            quadView.setTaskInfo(viewModel.buildQuadCardData())
        } else {
            val singleView = ensureSingleImageView(viewModel)
            singleView.updateCard(viewModel.buildSingleCardData())
        }

        // ── Long press registration ──
        rootView.setOnLongClickListener { view: View ->
            onLongClickAllMenus(this, viewModel, view)
        }

        // Read once for the error refresh; the retry check below reads the flow value again.
        val state = blockHandler.messageViewModel.messageStateFlow.value.qaState

        // ── Refresh or report ──
        if (state == QcQAUIState.MainState.ERROR) {
            if (isQuadData) {
                quadImageView?.refreshPrompt()
            } else {
                singleImageView?.refresh()
            }
        }

        // The display report uses the current QA requestId and card id, and is not sent again
        // until the bound flag is cleared.
        if (!isBound()) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                "zaodian_local_generate_image",
                viewModel.getCardId()
            )
            setBound(true)
        }
        // Example: the holder reports finish for card A, then is recycled for card B; the ids
        // differ, the flag clears, and B reports once its result is final.
        if (reportedCardId != viewModel.getCardId()) {
            resultReported = false
        }

        // isInProgress becomes true once the result is complete or failed, so this fires at most
        // once per card id after the result settles; cardStatus is "success" only when all
        // requested images arrived.
        if (!resultReported && viewModel.isInProgress) {
            blockHandler.messageViewModel.chatContext.resultCardReporter
                .reportResultCardFinishDisplay(
                    reqId = blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                    serverSceneType = viewModel.sourceId,
                    mimeType = "zaodian_local_generate_image",
                    cardStatus = viewModel.loadStatus
                )
            resultReported = true
            reportedCardId = viewModel.getCardId()
        }

        // ── Retry logic ──
        if (viewModel.shouldRetry() &&
            blockHandler.messageViewModel.messageStateFlow.value.qaState != QcQAUIState.MainState.ERROR
        ) {
            // Runs on every bind that meets both conditions; no flag here records that a
            // regeneration was already requested.
            blockHandler.messageViewModel.regenerate()
        }
    }

    /**
     * Creates the single view on first use, then on every call rebinds its long press and click
     * delegate to the given view model and makes it the root's only child.
     */
    private fun ensureSingleImageView(viewModel: ZaoDianImageViewModel): MDZaoDianGenSingleImageView {
        if (singleImageView == null) {
            val view = MDZaoDianGenSingleImageView(
                rootView.context,
                blockHandler = blockHandler
            )
            singleImageView = view
        }
        val view = singleImageView
        // The listener is stored on the view's own property and also installed as the standard
        // Android long-click listener.
        view?.longClickListener = View.OnLongClickListener { v -> onSingleImageLongClick(this, viewModel, v) }
        view?.setOnLongClickListener(view.longClickListener)
        view?.delegate = object : CardActionDelegate {
            override fun onAction(targetIndex: Int, id: String, clickType: String) {
                val qaMessage = blockHandler.messageViewModel
                    .currentWidget
                // The click is reported only when currentWidget and its messageId are both
                // non-null; otherwise it is dropped. The single-image report carries no target
                // index.
                qaMessage?.messageId?.let { msgId ->
                    blockHandler.messageViewModel
                        .chatContext
                        .resultCardReporter
                        .reportCardClick(
                            msgId,
                            "zaodian_local_generate_image",
                            clickType,
                            id
                        )
                }
            }
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Clearing first removes the other kind of view and also detaches this view if it is
        // already attached, because adding a view that still has a parent throws.
        rootView.removeAllViews()
        rootView.addView(singleImageView, params)
        // The field was assigned above if it was null, so the non-null assertion holds here.
        return singleImageView!!
    }

    /**
     * Grid counterpart of ensureSingleImageView; it differs only in passing the tapped tile's
     * targetIndex with click reports.
     */
    private fun ensureQuadImageView(viewModel: ZaoDianImageViewModel): MDZaoDianGenQuadImageView {
        if (quadImageView == null) {
            val view = MDZaoDianGenQuadImageView(
                rootView.context,
                blockHandler = blockHandler
            )
            quadImageView = view
        }
        val view = quadImageView
        view?.longClickListener = View.OnLongClickListener { v -> onQuadImageLongClick(this, viewModel, v) }
        view?.setOnLongClickListener(view.longClickListener)
        view?.delegate = object : CardActionDelegate {
            override fun onAction(targetIndex: Int, id: String, clickType: String) {
                val qaMessage = blockHandler.messageViewModel
                    .currentWidget
                // targetIndex tells the report which of the four tiles was tapped.
                qaMessage?.messageId?.let { msgId ->
                    blockHandler.messageViewModel.chatContext.resultCardReporter
                        .reportCardClick(
                        msgId,
                        "zaodian_local_generate_image",
                        clickType,
                        id,
                        targetIndex
                    )
                }
            }
        }
        val params2 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        rootView.removeAllViews()
        rootView.addView(quadImageView, params2)
        return quadImageView!!
    }
}
