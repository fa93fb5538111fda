/*
 * Renders the PPT outline card (elvolia_outline) and hands its outline to the host's editor or PPT
 * generator. layoutContent builds the views once, onThemeChanged restyles them, and bindViewModel
 * runs on every update of the message, reparsing the JSON content each time. While the status is
 * anything but "complete" the card shows "生成中…" and hides its buttons. Once it is complete, the
 * click listeners get the latest parsed data. The companion functions take the holder and the data
 * and read its messageViewModel and cardId, so they only work after a bind has set cardId.
 */
package com.alrivik.chat_native.contentview.markdown.card.ppt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import aiwrite.AIWriteEditLauncher
import app.bridge2.AiOfficeManagerProvider
import app.chat.util.setFontWeight
import com.alibaba.fastjson.JSON
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.BasicMarkdownView
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.model.ElvoLiaOutlineData
import com.alrivik.ui.resource.ResourceUtil
import dimens.DimenUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlinx.coroutines.launch
import org.json.JSONObject
import precheck.PreCheckManager

/**
 * PPT outline card (elvolia_outline): the outline the message carries in its card load (title,
 * outline markdown, status), drawn in the AI writer article layout. A tap on the card or on
 * "编辑大纲" opens the outline in the host's editor; "生成PPT" asks the host for the PPT once the
 * login pre-check passes.
 */
class ElvoLiaOutlineCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    /**
     * All lateinit views are assigned in layoutContent; onThemeChanged and bindViewModel read
     * them, so layoutContent must run before either, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parent: ConstraintLayout
    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView
    private lateinit var fileContentView: BasicMarkdownView
    private lateinit var editContainer: View
    private lateinit var generateContainer: View
    private lateinit var bottomButtonsContainer: View
    private lateinit var markView: View
    private lateinit var ivEdit: ImageView
    private lateinit var tvEdit: TextView
    private lateinit var ivGenerate: ImageView
    private lateinit var tvGenerate: TextView
    /**
     * Set on every bind and read by editOutline, generatePpt and statClick; it stays empty until
     * the first bind.
     */
    private var cardId: String = ""
    /**
     * The bind runs again each time the streamed outline grows, so this flag limits the display
     * report to one per holder instance.
     */
    private var hasReportedDisplay = false

    /** The pre-check of the chat this card is in (its login check). */
    fun getPreCheckManager(): PreCheckManager =
        PreCheckManager(messageViewModel.chatSession.getChatViewModel().getInputState())

    /**
     * Builds the card once: it inflates the shared AI writer article layout, narrows the card with
     * 20dp side margins, keeps the view references, hides the loading block and relabels the two
     * buttons for outline use.
     */
    override fun layoutContent(content: FrameLayout) {
        val viewGroup = LayoutInflater.from(content.context)
            .inflate(R.layout.chat_ai_writer_article_layout, content, false)
        content.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        content.setPadding(0, 0, 0, MarkdownThemeColors.DEFAULTS.boldTypefaceLazy.paddingVertical)
        content.addView(viewGroup, FrameLayout.LayoutParams(-1, -2))
        parent = viewGroup.findViewById(R.id.ai_writer_file_card_cl) as ConstraintLayout
        // The top and bottom margins become 0 and the sides 20dp, whatever the layout file set.
        val layoutParams = parent.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0)
        parent.layoutParams = layoutParams
        titleTextView = viewGroup.findViewById(R.id.title_text_view) as TextView
        descriptionTextView = viewGroup.findViewById(R.id.description_text_view) as TextView
        fileContentView = viewGroup.findViewById(R.id.file_content_view) as BasicMarkdownView
        editContainer = viewGroup.findViewById(R.id.edit_cl)
        generateContainer = viewGroup.findViewById(R.id.review_cl)
        bottomButtonsContainer = viewGroup.findViewById(R.id.bottom_buttons_container)
        markView = viewGroup.findViewById(R.id.covering_view)
        ivEdit = viewGroup.findViewById(R.id.iv_edit) as ImageView
        tvEdit = viewGroup.findViewById(R.id.tv_edit) as TextView
        ivGenerate = viewGroup.findViewById(R.id.iv_review) as ImageView
        tvGenerate = viewGroup.findViewById(R.id.tv_review) as TextView
        // The loading block of the shared layout stays hidden for good; progress shows only
        // through descriptionTextView's text in bindViewModel.
        viewGroup.findViewById<View>(R.id.loading_container).visibility = View.GONE
        tvEdit.text = "编辑大纲"
        tvGenerate.text = "生成PPT"
    }

    /**
     * Only the two backgrounds depend on night mode. The colours are looked up by name through
     * ResourceUtil on each call, so a theme switch picks up the new values, and the font weights
     * are set again with them.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        if (theme.isNightMode()) {
            markView.setBackgroundResource(R.drawable.ai_write_gradient_overlay_night)
            parent.setBackgroundResource(R.drawable.ai_write_outline_container_bg_night)
        } else {
            markView.setBackgroundResource(R.drawable.ai_write_gradient_overlay)
            parent.setBackgroundResource(R.drawable.bg_chat_file_response_simple_card)
        }
        titleTextView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        descriptionTextView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
        titleTextView.setFontWeight(600)
        tvEdit.setFontWeight(500)
        tvGenerate.setFontWeight(500)
        ivEdit.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        ivGenerate.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        tvEdit.setTextColor(ResourceUtil.getColor("Text_Black"))
        tvGenerate.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        cardId = viewModel.getCardId()
        // Null or non-JSON content ends as null data below, because runCatching turns a thrown
        // parse error into null, and the bind then returns early.
        val content = viewModel.getMessageLoad()?.content
        // Content that is not the outline JSON leaves the card as it was.
        val data = runCatching { JSON.parseObject(content, ElvoLiaOutlineData::class.java) }.getOrNull() ?: return
        fileContentView.setEnableAutoScroll(false)
        // A null or empty title shows "PPT大纲".
        titleTextView.text = data.title?.takeIf { it.isNotEmpty() } ?: "PPT大纲"
        // The markdown update is launched on the block handler's coroutine scope, so the rest of
        // the bind does not wait for the outline to render.
        blockHandler.coroutineScope.launch {
            fileContentView.updateMarkdown(data.outline ?: "", true, null, blockHandler, viewModel)
        }
        // Only the exact string "complete" counts. Any other status, null included, shows "生成中…",
        // hides the buttons and clears the card tap.
        val complete = data.status == "complete"
        descriptionTextView.text = if (complete) "" else "生成中…"
        bottomButtonsContainer.visibility = if (complete) View.VISIBLE else View.GONE
        if (!hasReportedDisplay) {
            messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                messageViewModel.chatQA.qaUiState.requestId,
                ChatCardDef.ElvoLiaOutline.type,
                cardId
            )
            hasReportedDisplay = true
        }
        // The listeners are replaced on each complete bind, so they always hold the most recently
        // parsed outline.
        if (complete) {
            parent.setOnClickListener(OutlineCardClickListener(this, data))
            editContainer.setOnClickListener(EditOutlineClickListener(this, data))
            generateContainer.setOnClickListener(GeneratePptClickListener(this, data))
        } else {
            // Only the card tap is cleared here; the button listeners from an earlier bind stay,
            // but their container is GONE.
            parent.setOnClickListener(null)
        }
    }

    companion object {
        /** Opens the outline in the host's editor, as an answer's edit does (AIWriteEditLauncher). */
        @JvmStatic
        fun editOutline(holder: ElvoLiaOutlineCardHolder, data: ElvoLiaOutlineData) {
            // EditParams takes its arguments by position, so their order must stay as it is. A
            // missing session id or outline becomes an empty string.
            val messageViewModel = holder.messageViewModel
            val qaBean = messageViewModel.chatQA.data.dbData
            AIWriteEditLauncher.launch(
                AIWriteEditLauncher.EditParams(
                    "chat_ppt_outline_edit",
                    messageViewModel.chatQA.data.requestId,
                    qaBean?.sessionId ?: "",
                    ChatCardDef.ElvoLiaOutline.type,
                    AIWriteEditLauncher.getQueryText(qaBean),
                    holder.cardId,
                    data.outline ?: "",
                    data.title,
                    messageViewModel.chatContext.biz.bizId,
                    "chat_ppt_outline"
                )
            )
        }

        /** Asks the host to make the PPT of the outline (event "generatePpt"). */
        @JvmStatic
        fun generatePpt(holder: ElvoLiaOutlineCardHolder, data: ElvoLiaOutlineData) {
            val messageViewModel = holder.messageViewModel
            // org.json drops a key whose put value is null, so session_id, title, outline and
            // biz_type fall back to "" and are sent on every call.
            val params = JSONObject()
                .put("req_id", messageViewModel.chatQA.data.requestId)
                .put("session_id", messageViewModel.chatQA.data.dbData?.sessionId ?: "")
                .put("card_id", holder.cardId)
                .put("title", data.title ?: "")
                .put("outline", data.outline ?: "")
                .put("biz_type", messageViewModel.chatContext.biz.bizId ?: "")
            // The PPT is not made here; the event with these params goes to the host bridge.
            AiOfficeManagerProvider.get().hostBridge.dispatchEvent("generatePpt", params)
        }

        /** A click on the card ([area] "card") or on one of its buttons ([label], "action_button"). */
        @JvmStatic
        fun statClick(holder: ElvoLiaOutlineCardHolder, label: String, area: String) {
            // The label passed in is sent as btn_name in the extra map, next to the card type,
            // request id, card id, area and scene.
            val messageViewModel = holder.messageViewModel
            holder.reporter.reportClick(
                ChatCardDef.ElvoLiaOutline.type,
                messageViewModel.chatQA.qaUiState.requestId,
                holder.cardId,
                area,
                "0",
                messageViewModel.chatContext.scene,
                mutableMapOf("btn_name" to label)
            )
        }
    }
}
