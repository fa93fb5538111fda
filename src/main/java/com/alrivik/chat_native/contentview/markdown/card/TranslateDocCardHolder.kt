/*
 * Shows a document-translation result as a file card in a chat message and reports its display and
 * clicks as stat events. layoutContent creates the lateinit TranslateChatFileCardView, so it must
 * run before bindViewModel or onThemeChanged touch it. bindViewModel reads the message's QA state
 * and the TranslateDocCardModel data and picks an error, an in-progress or a finished layout. It
 * also stores the request id that later events reuse. Only the finished layout wires a click,
 * which opens a file preview for the first translated file.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.ViewGroup
import android.widget.FrameLayout

import com.bririlin.browser.R
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.card.model.TranslateDocData

import app.bridge2.AiOfficeManagerProvider
import app.bridge2.ControlEventHub
import app.bridge4.ToastProxy
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.chat.report.ChatCommonReporter

import io.noties.markwon.recycler.opt.MarkwonAdapter

import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TranslateDocCardHolder(rootView: FrameLayout, blockHandler: QuarkCustomBlockHandler) :
    ChatCardBaseHolder<CardViewModel2>(rootView, blockHandler) {
    /**
     * Assigned in layoutContent; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chatFileCardView: TranslateChatFileCardView
    /**
     * Stays empty until bindViewModel copies the QA request id, so events fired before a bind
     * carry an empty req_id.
     */
    private var requestId = ""

    /**
     * Sends an exposure event whose path joins the fixed prefix and "chat" with the c and d
     * segments, with param as extra fields.
     */
    private fun reportResultCardEvent(eventID: String, c: String, d: String, param: Map<String, String>) {
        ControlEventHub.listener.onPageExpose(StatEvent.ofWithArg("page_main_chat", eventID, StrUtil.concat4("5176", "chat", c, d), "qwen_chat"), param)
    }

    /**
     * Reports the final display as success or fail, together with the server scene found among the
     * QA answers.
     */
    fun reportFinishDisplay(status: Boolean) {
        reportResultCardEvent(
            "result_card_finish_display", "result_card", "content", mutableMapOf(
                "req_id" to requestId,
                "server_scene_type" to ChatCommonReporter.findSignalPostScene(messageViewModel.chatQA.data.answers),
                "card_type" to ChatCardDef.DocTranslateCard.type,
                "card_status" to (if (status) "success" else "fail")
            )
        )
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast throws ClassCastException if this holder receives any other CardViewModel2
        // subtype.
        viewModel as TranslateDocCardModel
        val data = viewModel.translateData
        requestId = messageViewModel.chatQA.qaUiState.requestId
        // Only the state value at bind time is read; this is a snapshot, not a subscription.
        val renderState = messageViewModel.messageStateFlow.value
        // The error state is checked before the data: it reports a failed display and leaves
        // the click inert.
        chatFileCardView.setOnContentActionClickListener { }
        if (renderState.qaState == QcQAUIState.MainState.ERROR) {
            chatFileCardView.showError("文件状态异常")
            chatFileCardView.setTitle("翻译未完成，请检查后重试")
            reportFinishDisplay(false)
        } else {
            chatFileCardView.setTitle(data?.bridgingText ?: "查看文档翻译结果")
            val time = data?.list?.firstOrNull()?.updatedAt
            var updateAt = ""
            // The date is formatted only when the list has items and the first item has updatedAt,
            // which is treated as epoch milliseconds.
            if (!data?.list.isNullOrEmpty() && time != null) {
                try {
                    updateAt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(time))
                } catch (e: Exception) {
                }
                // If formatting throws, updateAt stays empty but the prefix is still added, so the
                // text ends right after 生成于.
                updateAt = "文档翻译 · 生成于 $updateAt"
            }
            // An empty or missing list counts as still generating and is reported as a partial
            // display, not a finished one.
            if (data?.list.isNullOrEmpty()) {
                chatFileCardView.showCompleted("生成中...")
                val sourceSeq = viewModel.sourceSeq
                reportResultCardEvent("result_card_partial_display", "result_card", "partial", mutableMapOf(
                    "req_id" to requestId,
                    "card_type" to ChatCardDef.DocTranslateCard.type,
                    "source_seq" to sourceSeq,
                    "tab_name" to ""
                ))
            } else {
                reportFinishDisplay(true)
                chatFileCardView.updateProgress(null)
                chatFileCardView.setDescription(updateAt)
                // The data captured here is the data from this bind.
                chatFileCardView.setOnContentActionClickListener {
                    onContentActionClick(data)
                }
            }
        }
    }

    private fun onContentActionClick(data: TranslateDocData?) {
        // card_status here reflects only whether data is non-null, and the button and item fields
        // are sent empty.
        val eventParam = mutableMapOf(
            "req_id" to requestId,
            "clk_type" to "card",
            "card_type" to ChatCardDef.DocTranslateCard.type,
            "card_status" to (if (data != null) "success" else "fail"),
            "button_text" to "",
            "item_id" to "",
            "item_pos" to ""
        )
        ControlEventHub.listener.onClick(2101, StatEvent.ofWithArg("page_main_chat", "result_card_click", StrUtil.concat4("5176", "chat", "result_card", "content"), "qwen_chat"), eventParam)
        // A null data still logs the click but opens nothing.
        if (data != null) {
            val fileId = data.list?.firstOrNull()?.translateFileId ?: ""
            // A null session gives an empty id, which leads to the toast branch.
            val sessionId = ((blockHandler.messageViewModel.chatSession.sessionFlow.value) as ChatSession?)?.sessionId ?: ""
            // If either id is blank, a please-wait toast is shown instead of a preview.
            if (fileId.isNotBlank() && sessionId.isNotBlank()) {
                val bundle = JSONObject().apply {
                    put("key_file_preview_sessionId", sessionId)
                    put("key_file_preview_file_id", fileId)
                    put("key_file_preview_file_tab", "translate")
                    put("key_file_preview_insert_resource", false)
                    put("key_file_preview_force_ty", true)
                }
                AiOfficeManagerProvider.get().openFilePreview(bundle)
            } else {
                ToastProxy.showToast("文档翻译中，请稍候")
            }
        }
    }

    /**
     * Relies on layoutContent having already created the card view.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        chatFileCardView.applyTheme(theme)
    }

    override fun layoutContent(layout: FrameLayout) {
        val context = layout.context
        val view = TranslateChatFileCardView(context)
        view.also { chatFileCardView = it }
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The bottom padding uses the default theme's paddingVertical as spacing below the card.
        layout.setPadding(
            0, 0, 0,
            MarkdownThemeColors.DEFAULTS.boldTypefaceLazy.paddingVertical
        )
        layout.addView(chatFileCardView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        chatFileCardView.setIcon(R.drawable.icon_ai_writer_long_article_item)
        // A long press opens the message menu anchored at the pressed view, using the message's
        // menu types.
        chatFileCardView.setViewLongClickListener {
            messageViewModel.showMessageMenu (
                it,
                messageViewModel.getMenuTypes(),
            )
        }
    }
}
