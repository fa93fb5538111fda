/*
 * Shows a long generated article as a card in the chat. The holder inflates the card layout into
 * the content frame, recolors it on theme changes, and binds an AiWriterCardData: the title, a
 * markdown preview, click listeners, and either a finished footer or a loading row with a timed
 * progress bar. layoutContent must run before onThemeChanged and bindViewModel, since both use the
 * lateinit views it assigns. The card data's isFinished flag is shared between binds and the
 * progress coroutine. It is set true when the progress run starts and false on a finished bind,
 * and the loop exits once it turns false.
 */
package com.alrivik.chat_native.contentview.markdown.card

import tracking.AiOfficeTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.config.AiChatConfig
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData
import com.alrivik.ui.resource.ResourceUtil
import dimens.DimenUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import markdown.MarkdownTextConverter
import org.json.JSONException
import app.chat.util.setFontWeight

class AiWriterLongMainTextCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    private lateinit var parent: ConstraintLayout
    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView
    internal lateinit var fileContentView: BasicMarkdownView

    private lateinit var loadingContainer: LinearLayout
    private lateinit var estimatedTimeTextView: TextView
    private lateinit var progressIndicator: ProgressBar
    private lateinit var bottomButtonsContainer: LinearLayout
    private lateinit var markView: View
    private lateinit var editContainer: ConstraintLayout
    private lateinit var smartContainer: ConstraintLayout
    private lateinit var ivEdit: ImageView
    private lateinit var tvEdit: TextView
    private lateinit var ivSmart: ImageView
    private lateinit var tvSmartText: TextView
    /**
     * Never reset, so this holder reports the card display only on its first bind with data, even
     * if it is later bound to another card.
     */
    private var hasReportedDisplay = false
    /**
     * True only while the progress coroutine's loop is running.
     */
    internal var isLoading = false
    /**
     * Milliseconds between progress steps. With a 90 s estimate, each step adds 1000*100/90000,
     * which is about 1 percent.
     */
    internal val updateIntervalMs = 1000

    /**
     * Collects request, session, message, entrance, sub-entrance and scene from the block
     * handler's chat QA and sends one click event. sessionId becomes "" when there is no db data.
     * The sixth argument joins the request id and card type with a dash.
     */
    private fun reportClick(data: AiWriterCommonData, action: String) {
        val requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId
        val sessionId = blockHandler.messageViewModel.chatQA.data.dbData?.sessionId ?: ""
        val cardType = ChatCardDef.AIWriteLongMainText.type
        val qaBean = blockHandler.messageViewModel.chatQA.data.dbData
        val entrance = AiOfficeTracker.getEntrance(qaBean)
        val subEntrance = AiOfficeTracker.getSubEntrance(qaBean)
        val messageId = blockHandler.messageViewModel.chatQA.data.answerMessageId
        val scene = AiOfficeTracker.getScene(qaBean)
        val event = AiOfficeTracker.ClickEvent(
            action,
            requestId,
            sessionId,
            cardType,
            entrance,
            "$requestId-$cardType",
            subEntrance,
            data.conType,
            messageId,
            scene,
            qaBean?.requestId
        )
        AiOfficeTracker.track(event)
    }

    /**
     * Takes values from the loading loop, which rise from 1 toward 100.
     */
    fun setProgress(progress: Int) {
        progressIndicator.progress = progress
    }

    /**
     * Inflates without attaching, then adds the view at MATCH_PARENT width and WRAP_CONTENT height
     * (-1, -2). The bottom padding comes from the default markdown theme.
     */
    override fun layoutContent(content: FrameLayout) {
        val viewGroup =
            LayoutInflater.from(content.context).inflate(
                R.layout.chat_ai_writer_article_layout,
                content, false
            )
        content.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        content.setPadding(
            0,
            0,
            0,
            MarkdownThemeColors.DEFAULTS.boldTypefaceLazy.paddingVertical
        )
        content.addView(viewGroup, FrameLayout.LayoutParams(-1, -2))
        // The card itself gets 20dp start and end margins inside the frame.
        parent = viewGroup.findViewById(R.id.ai_writer_file_card_cl) as ConstraintLayout
        val layoutParams = parent.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0)
        parent.layoutParams = layoutParams
        val iconImageView = viewGroup.findViewById(R.id.icon_image_view) as ImageView
        titleTextView = viewGroup.findViewById(R.id.title_text_view) as TextView
        descriptionTextView = viewGroup.findViewById(R.id.description_text_view) as TextView
        editContainer = viewGroup.findViewById(R.id.edit_cl) as ConstraintLayout
        smartContainer = viewGroup.findViewById(R.id.review_cl) as ConstraintLayout
        fileContentView = viewGroup.findViewById(R.id.file_content_view) as BasicMarkdownView
        loadingContainer = viewGroup.findViewById(R.id.loading_container) as LinearLayout
        estimatedTimeTextView = viewGroup.findViewById(R.id.estimated_time_text_view) as TextView
        progressIndicator = viewGroup.findViewById(R.id.progress_indicator) as ProgressBar
        bottomButtonsContainer = viewGroup.findViewById(R.id.bottom_buttons_container) as LinearLayout
        markView = viewGroup.findViewById(R.id.covering_view) as View
        ivEdit = viewGroup.findViewById(R.id.iv_edit) as ImageView
        tvEdit = viewGroup.findViewById(R.id.tv_edit) as TextView
        ivSmart = viewGroup.findViewById(R.id.iv_review) as ImageView
        tvSmartText = viewGroup.findViewById(R.id.tv_review) as TextView
    }

    /**
     * Only the three drawables depend on night mode. Text colors, icon tints and font weights are
     * applied by name in both modes.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        if (theme.isNightMode()) {
            markView.setBackgroundResource(R.drawable.ai_write_gradient_overlay_night)
            parent.setBackgroundResource(R.drawable.ai_write_outline_container_bg_night)
            progressIndicator.progressDrawable =
                progressIndicator.context.getDrawable(R.drawable.progress_drawable_night)
        } else {
            markView.setBackgroundResource(R.drawable.ai_write_gradient_overlay)
            parent.setBackgroundResource(R.drawable.bg_chat_file_response_simple_card)
            progressIndicator.progressDrawable =
                progressIndicator.context.getDrawable(R.drawable.progress_drawable)
        }
        titleTextView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        descriptionTextView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
        estimatedTimeTextView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        estimatedTimeTextView.setFontWeight(500)
        titleTextView.setFontWeight(600)
        tvSmartText.setFontWeight(500)
        tvEdit.setFontWeight(500)
        ivEdit.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        ivSmart.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        tvEdit.setTextColor(ResourceUtil.getColor("Text_Black"))
        tvSmartText.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    @Throws(JSONException::class)
    override fun bindViewModel(viewModel: CardViewModel2) {
        // Any other view model type throws ClassCastException here.
        val aiWriterCardData = viewModel as AiWriterCardData
        fileContentView.setEnableAutoScroll(false)
        val data: AiWriterCommonData? = aiWriterCardData.commonData
        // With no common data nothing is bound, so the views keep whatever they showed before.
        data?.let {
            titleTextView.text = it.title ?: "无标题"
            // The markdown update runs in the handler's coroutine scope, so the preview can fill
            // in after bind returns.
            blockHandler.coroutineScope.launch {
                // Show the article text in the preview area
                fileContentView.updateMarkdown(it.text ?: "", true, null, blockHandler, aiWriterCardData)
            }
            if (!hasReportedDisplay) {
                blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                    blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                    "long_doc",
                    aiWriterCardData.key
                )
                hasReportedDisplay = true
            }
            // In the failed case below, the parent and preview listeners are replaced with no-ops.
            parent.setOnClickListener(CardReadClickListener(this, it))
            fileContentView.setOnClickListener(CardLongReadClickListener(this, it))
            editContainer.setOnClickListener(CardEditClickListener(this, it))
            smartContainer.setOnClickListener(CardLookClickListener(this, it))
            // The state is read once per bind, so the card switches from loading to finished only
            // when it is bound again.
            val finish =
                blockHandler.messageViewModel.chatQA.state.value.mainState.isFinish()
            if (finish) {
                loadingContainer.visibility = View.GONE
                bottomButtonsContainer.visibility = View.VISIBLE
                // Clearing the flag makes a running progress loop exit at its next check.
                aiWriterCardData.isFinished = false
                val timestamp = it.updatedAt
                // Any formatting error yields "", so the text becomes "生成于 " with no time.
                val formattedTimestamp = try {
                    SimpleDateFormat(
                        "MM-dd HH:mm",
                        Locale.getDefault()
                    ).format(Date(timestamp))
                } catch (e: Exception) {
                    ""
                }
                // Any status other than "complete", null included, is shown as a failure.
                if (it.status == "complete") {
                    descriptionTextView.text = "生成于 $formattedTimestamp"
                } else {
                    descriptionTextView.text = "生成失败"
                    bottomButtonsContainer.visibility = View.GONE
                    // With the buttons hidden, 16dp of top and bottom padding keeps the card's
                    // height balanced.
                    parent.setPadding(
                        0, DimenUtil.dpToPx(16.0f), 0, DimenUtil.dpToPx(
                            16.0f
                        )
                    )
                    // A failed card swallows clicks instead of opening the document
                    fileContentView.setOnClickListener { }
                    parent.setOnClickListener { }
                }
                // A startTime of 0 means no start was recorded. Otherwise the elapsed milliseconds
                // are reported on every finished bind.
                if (aiWriterCardData.startTime != 0L) {
                    val currentTimeMillis = System.currentTimeMillis() - aiWriterCardData.startTime
                    val reporter = blockHandler.messageViewModel.chatContext.resultCardReporter
                    reporter.reportFileCardCompleteExposure(
                        blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                        "doc",
                        currentTimeMillis
                    )
                }
            } else {
                // The flag stays true while the loop runs, so a rebind during loading does not
                // start a second loop.
                if (!aiWriterCardData.isFinished) {
                    // The delay is in seconds: 90 gives minutes = 1 and "1分钟", while 45 gives 0
                    // and the "less than one minute" text.
                    val calculateSmartDocTime2 = AiChatConfig.getMdLoadingDelay()
                    loadingContainer.visibility = View.VISIBLE
                    bottomButtonsContainer.visibility = View.GONE
                    val minutes = calculateSmartDocTime2 / 60
                    val timeText =
                        if (minutes > 0) {
                            "预计时间：${minutes}分钟"
                        } else {
                            "预计时间：小于1分钟"
                        }
                    estimatedTimeTextView.text = timeText
                    progressIndicator.progress = 0
                    aiWriterCardData.isFinished = true
                    blockHandler.coroutineScope.launch {
                        isLoading = true
                        // With a delay of 0, totalMillis is 0 and the loop never runs, so there is
                        // no division by zero.
                        val totalMillis = calculateSmartDocTime2 * 1000L
                        var elapsedMillis = 0L
                        // Step the bar once per interval until loading ends or the estimate runs out
                        while (aiWriterCardData.isFinished && elapsedMillis < totalMillis) {
                            delay(updateIntervalMs.toLong())
                            elapsedMillis += updateIntervalMs
                            setProgress((elapsedMillis * 100 / totalMillis).toInt())
                        }
                        isLoading = false
                    }
                }
                // The in-progress text is set on every loading bind, including binds while the
                // loop is already running.
                descriptionTextView.text = "生成中…"
            }
            val desc = it.desc
            // The description is preferred unless it is null or empty, then the text is used. If
            // both are missing, the summary is "".
            val content = if (desc.isNullOrEmpty()) it.text else it.desc
            val summary = content ?: ""
            val convertMdLinkText = MarkdownTextConverter.convertMdLinkText(summary)
            aiWriterCardData.summary = convertMdLinkText
        }
    }

    /**
     * Lets callers outside the class reach the private reportClick through a static method.
     */
    companion object {
        /** The click report of the card's buttons (the Java click listeners call it this way). */
        @JvmStatic
        fun sendAiWriteEvent(holder: AiWriterLongMainTextCardHolder, data: AiWriterCommonData, action: String) {
            holder.reportClick(data, action)
        }
    }
}
