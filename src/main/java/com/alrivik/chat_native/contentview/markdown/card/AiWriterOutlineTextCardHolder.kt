/*
 * Renders an AI-writer outline card by inflating a layout into the card root, theming it, and
 * binding the common data of an AiWriterCardViewModel. layoutContent must run before
 * onThemeChanged or bindViewModel, because it assigns every lateinit view those methods use. On
 * bind, the edit and generate actions and the read click listeners are active only when the status
 * is "complete". A display report is sent once per holder instance, and the introduction text is
 * stripped of markdown and passed to the introduction view on the block handler's coroutine scope.
 * The companion's reportOutlineAction builds an AiOfficeTracker event from the message's request
 * id and db data.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.config.AiChatConfig
import app.chat.util.setFontWeight
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlinx.coroutines.launch
import markdown.MarkdownTextConverter
import tracking.AiOfficeTracker
import ai.writecard.AIWriteCardModel
import util.DimenUtil

class AiWriterOutlineTextCardHolder(
    parent: FrameLayout,
    handler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(parent, handler) {
    /**
     * These lateinit views are assigned only in layoutContent, so reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleTextView: TextView
    private lateinit var introductionContentView: BasicMarkdownView
    private lateinit var editOutlineContainer: ConstraintLayout
    private lateinit var generateFullTextContainer: ConstraintLayout

    private lateinit var titleContainer: FrameLayout
    private lateinit var parentContainer: ConstraintLayout
    private lateinit var markView: View
    private lateinit var markViewTop: View
    private lateinit var ivEditOutline: ImageView
    private lateinit var tvEditOutline: TextView
    private lateinit var ivGenerateFullText: ImageView
    private lateinit var tvGenerateFullText: TextView
    /**
     * Set to true after the first display report and never reset in onUnbind, so a recycled holder
     * does not report again.
     */
    private var hasReported = false
    override fun layoutContent(rootView: FrameLayout) {
        // The layout is inflated with attachToRoot false so it can be added below with its own
        // layout params and margins.
        val contentView = LayoutInflater.from(rootView.context).inflate(R.layout.chat_ai_writer_outline_long_article, rootView, false)
        rootView.setPadding(0, 0, 0, MarkdownThemeColors.DEFAULTS.theme().paddingVertical)
        // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height, and a 20dp margin is applied
        // on each side.
        val params = FrameLayout.LayoutParams(-1, -2).apply {
            marginStart = DimenUtil.dp(20f)
            marginEnd = DimenUtil.dp(20f)
        }
        rootView.addView(contentView, params)
        titleTextView = contentView.findViewById(R.id.title_text_view)
        introductionContentView = contentView.findViewById(R.id.introduction_content_view)
        titleContainer = contentView.findViewById(R.id.title_fl)
        parentContainer = contentView.findViewById(R.id.outline_parent_cl)
        markView = contentView.findViewById(R.id.covering_view)
        markViewTop = contentView.findViewById(R.id.covering_view_top)
        ivEditOutline = contentView.findViewById(R.id.iv_edit_outline)
        tvEditOutline = contentView.findViewById(R.id.tv_edit_outline)
        editOutlineContainer = contentView.findViewById(R.id.edit_outline_cl)
        ivGenerateFullText = contentView.findViewById(R.id.iv_generate_full_text)
        tvGenerateFullText = contentView.findViewById(R.id.tv_generate_full_text)
        generateFullTextContainer = contentView.findViewById(R.id.generate_full_text_cl)
        // The text animation flag comes from config here and is read again on every bind, so a
        // config change takes effect on the next bind.
        introductionContentView.setEnableMDTextAnim(AiChatConfig.isAiWriteLongCardEnabled())
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        // Only the top two corners are rounded, at 8dp, and the bottom is square so the title
        // strip meets the container below it.
        titleContainer.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dp(8f), DimenUtil.dp(8f), 0, 0, ResourceUtil.getColor("OnPage_Bg_Grey")
        )
        parentContainer.setBackgroundResource(R.drawable.ai_write_outline_container_bg_night)
        parentContainer.setPadding(0, 0, 0, DimenUtil.dp(14))
        introductionContentView.updateTheme()
        titleTextView.setTextColor(ResourceUtil.getColor("Text_Black"))
        // Night mode picks the dark variants of both overlay views and of the container
        // background, and day mode picks the light ones.
        if (theme.isNightMode) {
            markView.setBackgroundResource(R.drawable.ai_write_outline_overlay_night)
            markViewTop.setBackgroundResource(R.drawable.ai_write_outline_top_overlay_night)
            parentContainer.setBackgroundResource(R.drawable.ai_write_outline_container_bg_night)
        } else {
            markView.setBackgroundResource(R.drawable.ai_write_outline_overlay)
            markViewTop.setBackgroundResource(R.drawable.ai_write_outline_top_overlay)
            parentContainer.setBackgroundResource(R.drawable.ai_write_outline_container_bg)
        }
        ivEditOutline.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        ivGenerateFullText.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        tvEditOutline.setTextColor(ResourceUtil.getColor("Text_Black"))
        tvGenerateFullText.setTextColor(ResourceUtil.getColor("Text_Black"))
        val editRadius = DimenUtil.dp(8f)
        editOutlineContainer.background = ResourceUtil.getRoundRectDrawable(
            editRadius, editRadius, editRadius, editRadius, ResourceUtil.getColor("OnPage_Bg_Grey3")
        )
        val generateRadius = DimenUtil.dp(8f)
        generateFullTextContainer.background = ResourceUtil.getRoundRectDrawable(
            generateRadius, generateRadius, generateRadius, generateRadius,
            ResourceUtil.getColor("OnPage_Bg_Grey3")
        )
        // The title uses weight 600 and the two action labels use 500.
        setFontWeight(titleTextView, 600)
        setFontWeight(tvEditOutline, 500)
        setFontWeight(tvGenerateFullText, 500)

    }

    override fun onUnbind() {
        super.onUnbind()
        ULog.d("MDAiWriterOutlineTextCardHolder", "unbindHolder")
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast throws ClassCastException if this holder is given any CardViewModel2 other than
        // AiWriterCardViewModel.
        viewModel as AiWriterCardViewModel
        ULog.d("MDAiWriterOutlineTextCardHolder", "onBindViewModel")
        // Without commonData the method returns here, and the views keep whatever they showed
        // before.
        val aiChatCommonData = viewModel.commonData ?: return
        introductionContentView.setEnableMDTextAnim(AiChatConfig.isAiWriteLongCardEnabled())
        // desc is used when it is non-null and non-empty, otherwise text. For example, desc "" and
        // text "abc" gives "abc", and when both are null content is null and becomes "" further
        // down.
        val content = with(aiChatCommonData) {
            desc.takeIf { it?.isNotEmpty() == true }
                ?: text
        }
        // A null title leaves only the fixed prefix label.
        titleTextView.text = "大纲 | ${aiChatCommonData.title ?: ""}"
        // Only the exact status string "complete" enables the actions. Any other status hides both
        // action containers and clears the read listeners, so a recycled holder keeps no listeners
        // from an earlier completed card.
        if (aiChatCommonData.status == "complete") {
            editOutlineContainer.visibility = View.VISIBLE
            generateFullTextContainer.visibility = View.VISIBLE
            parentContainer.setOnClickListener(OutlineCardReadClickListener(this, aiChatCommonData, viewModel))
            introductionContentView.setOnClickListener(OutlineCardReadHandler(this, aiChatCommonData, viewModel))
        } else {
            editOutlineContainer.visibility = View.GONE
            generateFullTextContainer.visibility = View.GONE
            parentContainer.setOnClickListener(null)
            introductionContentView.setOnClickListener(null)
        }
        if (!hasReported) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                "long_outline",
                viewModel.getCardId()
            )
            hasReported = true
        }
        // The second argument tells the markdown view whether generation is complete, and the text
        // passes through stripMarkdownForCopy first.
        blockHandler.coroutineScope.launch { introductionContentView.updateMarkdown(MarkdownTextConverter.stripMarkdownForCopy(content ?: ""), aiChatCommonData.status == "complete", null, blockHandler, viewModel) }

        val load = viewModel.messageLoad
        // The edit and generate listeners are attached whatever the status is, but they can only
        // be reached when the status is "complete", because the containers are GONE otherwise.
        editOutlineContainer.setOnClickListener(
            OutlineCardEditClickListener(this, aiChatCommonData, load)
        )
        generateFullTextContainer.setOnClickListener(
            OutlineCardGenerateClickListener(this, aiChatCommonData, load)
        )
        // A long press on the introduction or on the outer container opens the message menu with
        // the message's current menu types.
        introductionContentView.setOnLongClickListener {
            messageViewModel.showMessageMenu(it, messageViewModel.getMenuTypes())
        }
        parentContainer.setOnLongClickListener {
            messageViewModel.showMessageMenu(it, messageViewModel.getMenuTypes())
        }
        blockHandler.coroutineScope.launch { introductionContentView.updateMarkdown(MarkdownTextConverter.stripMarkdownForCopy(content ?: ""), aiChatCommonData.status == "complete", null, blockHandler, viewModel) }

    }

    companion object {
        /** Reports an action on the outline card to the AI office tracker. */
        @JvmStatic
        fun reportOutlineAction(
            holder: AiWriterOutlineTextCardHolder,
            commonData: AiWriterCommonData, action: String, load: MessageMultiLoad,
        ) {
            holder.apply {
                // The request id comes from the QA UI state. When dbData is null, sid falls back
                // to "" and conversationType is null.
                val requestId = this.blockHandler.messageViewModel.chatQA.qaUiState.requestId
                val bizData = blockHandler.messageViewModel.chatQA.data.dbData
                val sid = bizData?.sessionId ?: ""
                val pageType = ChatCardDef.AIWriteOutline.type
                val tracker = AiOfficeTracker
                val scene = tracker.sceneOf(bizData)
                val resultId = AIWriteCardModel.INSTANCE.findContentText(bizData)
                // The unique code joins the request id and page type with a hyphen. For example,
                // request id "r1" and page type "outline" give "r1-outline".
                val pageUniqueCode = "$requestId-$pageType"

                tracker.report(
                    AiOfficeTracker.Listener(
                        action = action,
                        requestId = requestId,
                        sid = sid,
                        pageType = pageType,
                        scene = scene,
                        pageUniqueCode = pageUniqueCode,
                        resultId = resultId,
                        conType = commonData.conType,
                        conversationType = bizData?.uSupplement,
                        trackParams = tracker.buildTrackParams(bizData),
                        load = load,
                    )
                )
            }
        }
    }
}
