/*
 * Handles taps on the deep-think card. It first reports the tap with the QA request id. A remote
 * config value then picks between two paths. One path renders the card sequence as a web sub page
 * through a MarkdownPreviewDelegate on the IO dispatcher. The other posts a message asking the
 * native markdown preview window to open with this view model.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.view.View
import app.bridge2.AiOfficeManagerProvider
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.preview.BizScene
import com.alrivik.chat_native.contentview.markdown.preview.MarkdownPreviewData
import com.alrivik.chat_native.contentview.markdown.preview.MarkdownPreviewDelegate
import com.ucweb.common.util.msg.MessageDef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import messaging.MessageBus
import listener.SafeClickListener

class DeepThinkCardClickListener(val messageView: MarkDownMessageView<MarkDownMessageViewModel>) :
    SafeClickListener() {

    override fun onNoDoubleClick(v: View?) {
        // If the view model, QA state or request id is null, only the report is skipped and the
        // preview still opens.
        messageView.viewModel?.chatQA?.qaUiState?.requestId?.let {
            messageView.viewModel?.bizContext?.resultCardReporter?.reportThinkingMoreClick(it)
        }
        // Remote switch: open the thinking content as a web sub page instead of the native preview window
        val isWebSubPageMode = AiOfficeManagerProvider.Companion.getInstance().getConfigValue(
            "qk_ai_chat_web_sub_page_mode",
            "1"
        ) == "1"
        // Only the value "1" selects the web path, and "1" is also the default passed in; any
        // other value opens the native window.
        if (isWebSubPageMode) {
            // With no sequence value, web mode opens nothing and does not fall back to the native
            // window.
            messageView.viewModel?.cardSeqFlow?.value?.let { seq ->
                with(messageView) { viewHolderScope.launchWithBinding {
                    // The delegate is created once and stored on the view, so later taps reuse it.
                    if (messageView.preview == null) {
                        messageView.preview = MarkdownPreviewDelegate(BizScene.DS)
                    }
                    // Only the preview call moves to the IO dispatcher; creating the delegate
                    // happens before the switch.
                    withContext(Dispatchers.IO) {
                        messageView.preview?.openWebPreview(
                            JSONObject().apply {
                                put("messages", JSONArray(seq))
                            },
                            MarkdownPreviewDelegate.MarkdownPreviewStatArgs(
                                messageView.viewModel?.bizContext?.entry,
                                messageView.viewModel?.chatQA?.qaUiState?.requestId,
                                sessionId = messageView.viewModel?.bizContext?.sessionId,
                                topicId = messageView.viewModel?.bizContext?.topicId,
                                pageId = messageView.viewModel?.bizContext?.traceId
                            )
                        )
                    }
                } }
            }
        } else {
            val data = MarkdownPreviewData(
                MarkdownPreviewData.BizType.DS_THINK,
                MarkdownPreviewData.Mode.VIEWMODEL
            )
            // The native window gets the live view model itself rather than a JSON copy of the
            // sequence.
            data.setMessageViewModel(messageView.viewModel)
            MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_OPEN_MARKDOWN_PREVIEW_WINDOW, 0, 0, data)
        }
    }
}
