/*
 * Inflates a file-card layout into the holder's root, hides its buttons and loading parts, and on
 * bind fills the title, a state line and a non-scrolling markdown preview from an
 * AiDrsReportViewModel. Each bind reports display at most once per holder, creates the preview
 * delegate the first time it is needed, and sends taps on the card and the preview to
 * DrsReportClickListener. It also restarts a DrsReportBindUpdater coroutine, while one
 * AsyncJsT0DataCollector coroutine per holder runs until unbind. sendDrsReport later uses the
 * delegate and t0JsData to open the whole report in the web preview. onUnbind cancels the bind,
 * collect and data jobs.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.preview.BizScene
import com.alrivik.chat_native.contentview.markdown.preview.MarkdownPreviewDelegate
import com.alrivik.ui.resource.ResourceUtil
import app.chat.util.setFontWeight
import dimens.DimenUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Card holder of a deep-research report: the report's name, its state and a markdown preview of
 * its text (cut to [timeoutMs] characters). A tap opens the whole report in the web preview, which
 * gets the answer list ([AsyncJsT0DataCollector]) and the report.
 */
class MDDRSReportCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    /**
     * The content frame passed to layoutContent. It and fileContentView are internal, so other
     * code in the same module can reach them.
     */
    internal lateinit var rootLayout: FrameLayout
    private lateinit var parent: ConstraintLayout
    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView
    internal lateinit var fileContentView: BasicMarkdownView
    private lateinit var loadingContainer: View
    private lateinit var bottomButtonsContainer: View
    private lateinit var markView: View

    /** Set once a truncated preview of a long streaming report is drawn. */
    var loading = false

    /** Characters of the report shown in the card. */
    val timeoutMs = 1000

    /**
     * Created on the first bind and kept across binds; sendDrsReport skips the open call while it
     * is null.
     */
    var previewController: MarkdownPreviewDelegate? = null
    /**
     * Cancelled in onUnbind but, unlike collectJob, not reset to null.
     */
    var dataJob: Job? = null
    /**
     * Sent as "t0_js" in sendDrsReport, as an empty string when null.
     */
    var t0JsData: String? = null
    private var bindJob: Job? = null
    private var collectJob: Job? = null
    /**
     * Never reset, not even in onUnbind, so one holder instance reports display once however often
     * it is rebound.
     */
    private var hasReportedDisplay = false

    fun isReportLoaded(): Boolean = loading

    override fun layoutContent(content: FrameLayout) {
        rootLayout = content
        val viewGroup = LayoutInflater.from(content.context)
            .inflate(R.layout.chat_ai_writer_article_layout, content, false)
        // The content frame's own layout params are replaced with match-width, wrap-height ones.
        // Its bottom padding comes from the default theme's paddingVertical.
        content.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        content.setPadding(0, 0, 0, MarkdownThemeColors.DEFAULTS.boldTypefaceLazy.paddingVertical)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        content.addView(viewGroup, FrameLayout.LayoutParams(-1, -2))
        parent = viewGroup.findViewById(R.id.ai_writer_file_card_cl) as ConstraintLayout
        // The cast needs the card's parent in the layout to give margin params; the card then gets
        // 20dp margins at left and right.
        val layoutParams = parent.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0)
        parent.layoutParams = layoutParams
        titleTextView = viewGroup.findViewById(R.id.title_text_view) as TextView
        descriptionTextView = viewGroup.findViewById(R.id.description_text_view) as TextView
        fileContentView = viewGroup.findViewById(R.id.file_content_view) as BasicMarkdownView
        loadingContainer = viewGroup.findViewById(R.id.loading_container)
        bottomButtonsContainer = viewGroup.findViewById(R.id.bottom_buttons_container)
        markView = viewGroup.findViewById(R.id.covering_view)
        // The report has no edit or review buttons, and its progress is the answer's own.
        bottomButtonsContainer.visibility = View.GONE
        loadingContainer.visibility = View.GONE
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        // Night mode switches both the overlay gradient and the card outline to their night
        // drawables.
        if (theme.isNightMode()) {
            markView.setBackgroundResource(R.drawable.ai_write_gradient_overlay_night)
            parent.setBackgroundResource(R.drawable.ai_write_outline_container_bg_night)
        } else {
            markView.setBackgroundResource(R.drawable.ai_write_gradient_overlay)
            parent.setBackgroundResource(R.drawable.bg_chat_file_response_simple_card)
        }
        titleTextView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        descriptionTextView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
        setFontWeight(titleTextView, 600)
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast throws on any other view model. With no report data, bind returns before
        // touching the views, so they keep what they showed before.
        val reportViewModel = viewModel as AiDrsReportViewModel
        val data = reportViewModel.aiDrsReportData ?: return
        // A fixed preview, not a streaming view.
        fileContentView.setEnableAutoScroll(false)
        // A null or empty name falls back to the fixed default title.
        titleTextView.text = data.name?.takeIf { it.isNotEmpty() } ?: "研究报告"
        // The report's display text is shown only once the report is complete; until then a fixed
        // in-progress text is shown.
        descriptionTextView.text = if (reportViewModel.isReportComplete) {
            data.displayText ?: ""
        } else {
            "生成中…"
        }
        // The report carries the request id, the DRS report card type and the card's sourceSeq.
        if (!hasReportedDisplay) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                ChatCardDef.DRSReport.type,
                reportViewModel.sourceSeq
            )
            hasReportedDisplay = true
        }
        if (previewController == null) {
            previewController = MarkdownPreviewDelegate(BizScene.DRS_REPORT)
        }
        // A new listener is made on every bind, so taps act on this bind's view model.
        val clickListener = DrsReportClickListener(this, reportViewModel)
        parent.setOnClickListener(clickListener)
        fileContentView.setOnClickListener(clickListener)

        // Only the latest bind's updater runs; the previous one is cancelled before the new
        // launch.
        bindJob?.cancel()
        bindJob = blockHandler.coroutineScope.launch {
            DrsReportBindUpdater(data, this@MDDRSReportCardHolder, reportViewModel).run()
        }
        // One collector per holder keeps the preview's answer list current.
        if (collectJob == null) {
            collectJob = blockHandler.coroutineScope.launch {
                AsyncJsT0DataCollector(this@MDDRSReportCardHolder).collect()
            }
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        bindJob?.cancel()
        collectJob?.cancel()
        collectJob = null
        dataJob?.cancel()
    }

    companion object {
        /** Opens the whole report in the web preview (the card's click). */
        @JvmStatic
        fun sendDrsReport(holder: MDDRSReportCardHolder, viewModel: AiDrsReportViewModel) {
            // Each call builds the preview state afresh: app_state holds the scene's init-data
            // flag set to true, and t0_js holds the collected answer list.
            val messageViewModel = holder.blockHandler.messageViewModel
            val requestId = messageViewModel.chatQA.qaUiState.requestId
            val data = viewModel.aiDrsReportData
            val appState = JSONObject()
            appState.put(BizScene.DRS_REPORT.initDataKey, true)
            val state = JSONObject()
            state.put("t0_js", holder.t0JsData ?: "")
            state.put("app_state", appState)
            // The payload carries req_id, name, status and report_content. org.json drops a key
            // whose value is put as null, so with no report data only req_id is sent.
            holder.previewController?.openWebPreviewWithState(
                JSONObject().apply {
                    put("req_id", requestId)
                    put("name", data?.name)
                    put("status", data?.status)
                    put("report_content", data?.reportContent)
                },
                MarkdownPreviewDelegate.MarkdownPreviewStatArgs(
                    messageViewModel.chatContext.entry,
                    requestId,
                    messageViewModel.chatContext.sessionId,
                    messageViewModel.chatContext.topicId,
                    messageViewModel.chatContext.traceId,
                    null,
                    messageViewModel.chatContext.biz.bizId
                ),
                state
            )
        }
    }
}
