/*
 * Renders a file card for an AI writer card model inside a chat message and sends analytics for
 * its display and its clicks. layoutContent builds the ChatFileCardView once, with fixed icons and
 * two action labels, and attaches it to the root frame. bindViewModel writes to that lateinit
 * view, so it must run after layoutContent. Each bind refreshes the title and the time line,
 * replaces the three click listeners with closures that capture the current writer data, message
 * content and multi-load, and reports a card display. The left action sends edit events; the
 * content area and the right action both send read events and differ only in the click position
 * they pass.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData
import io.noties.markwon.recycler.opt.MarkwonAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tracking.AiOfficeTracker

/**
 * 文件卡片视图持有者
 */
class ChatFileCardBlock (rootView :FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) : ChatCardBaseHolder<AiWriterCardModel>( rootView,quarkCustomBlockHandler) {

    /**
     * Label for the left action, whose click goes through the edit reporting path.
     */
    private val editText = "编辑"
    /**
     * Label for the right action, whose click goes through the read reporting path with click
     * position "look".
     */
    private val viewText = "查看"

    /**
     * Assigned in layoutContent; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var  chatFileCardView: ChatFileCardView

    override fun layoutContent(rootView: FrameLayout) {
        val ctx = rootView.context
        chatFileCardView = ChatFileCardView(ctx)
        chatFileCardView.setIcon(R.drawable.ai_chat_doc_type_file_icon)
        chatFileCardView.setLeftActionText(editText)
        chatFileCardView.setRightActionText(viewText)
        chatFileCardView.setLeftActionIcon(R.drawable.icon_update)
        chatFileCardView.setRightActionIcon(R.drawable.icon_file_card_open)
        rootView.layoutParams = ViewGroup.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT,
        )
        // The top and side padding are zero, and the bottom padding comes from the current
        // markdown theme, spacing the card from the block below.
        rootView.setPadding(0, 0, 0, MarkdownThemeColors.markdownTheme.current.paddingVertical)
        val params = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        rootView.addView(chatFileCardView, params)
        // This lookup runs after addView, so it searches a tree that already contains the card
        // view.
        rootView.findViewById<View>(R.id.edit_cl).visibility = View.VISIBLE
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        // Passes the theme straight to the card view.
        chatFileCardView.applyTheme(theme)
    }

    override fun bindViewModel(viewModel: AiWriterCardModel) {
        // Without writer data the method stops before binding, so the view keeps whatever a
        // previous bind set, including its old listeners, and no display is reported.
        val writerData = viewModel.writerData ?: return
        val multiLoad = viewModel.getMessageLoad()
        // Null when there is no multi-load; the click handlers then receive null content.
        val msgText = multiLoad?.content
        // A null title is shown as an empty string.
        chatFileCardView.setTitle(writerData.title ?: "")
        // The description reads as the prefix, a space, then the formatted time; if formatting
        // fails, only the prefix and the space remain.
        val timeString = formatUpdateTime(writerData.updatedAt)
        chatFileCardView.setDescription("生成于 $timeString")
        // Listeners are reassigned on every bind so that a click always reports the data from the
        // latest bind.
        chatFileCardView.onLeftActionClickListener = {
            onLeftActionClick(writerData,msgText,multiLoad)
        }
        chatFileCardView.onContentActionClickListener = {
            onContentActionClick(writerData,msgText,multiLoad)
        }
        chatFileCardView.onRightActionClickListener = {
            onRightActionClick(writerData,msgText,multiLoad)
        }
        // 上报：文件卡片展示
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            "short",
            viewModel.getCardId()
        )
    }

    // 格式化失败时返回空字符串
    private fun formatUpdateTime(updatedAt: Long): String {
        return try {
            // Two-digit month-day and 24-hour hour:minute in the default locale and time zone;
            // updatedAt is taken as epoch milliseconds by Date. A new formatter is created on each
            // call, so no formatter state is shared between calls.
            SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(updatedAt))
        } catch (e: Exception) {
            ""
        }
    }

    private fun onLeftActionClick(
        writerData: AiWriterCommonData?,
        msgContent: String?,
        multiLoad: MessageMultiLoad?
    ) {
        // The AiOfficeTracker edit event is sent first, then the edit click goes to the result
        // card reporter; both use the same requestId.
        reportEditEvent(writerData,msgContent,multiLoad)
        // 上报：点击编辑/写入文档
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportWriteDocEditClick(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId
        )

    }
    private fun onContentActionClick(
        writerData: AiWriterCommonData?,
        msgContent: String?,
        multiLoad: MessageMultiLoad?
    ) {
        // The read event is the same as for the right action; only clkPos "card" versus "look"
        // tells the two clicks apart.
        reportReadEvent(writerData,msgContent,multiLoad)
        // 上报：点击查看/写入文档（内容区）
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportWriteDocClick(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            clkPos = "card"
        )

    }
    private fun onRightActionClick(
        writerData: AiWriterCommonData?,
        msgContent: String?,
        multiLoad: MessageMultiLoad?
    ) {
        reportReadEvent(writerData,msgContent,multiLoad)
        // 上报：点击查看/写入文档（右侧动作）
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportWriteDocClick(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            clkPos = "look"
        )
    }

    private fun reportReadEvent(
        writerData: AiWriterCommonData?,
        msgContent: String?,
        multiLoad: MessageMultiLoad?
    ) {
        // Session, title, source, art style and scope all come from the chat QA's dbData; a null
        // dbData gives an empty sessionId. materialId joins the requestId and the short main text
        // type with a hyphen, so requestId "r1" and type t give "r1-t". conType falls back to 0
        // when writerData is null.
        AiOfficeTracker.track(
            AiOfficeTracker.Listener(
                eventName = "chat_card_read",
                requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                sessionId = blockHandler.messageViewModel.chatQA.data.dbData?.sessionId ?: "",
                materialType = ChatCardDef.AIWriteShortMainText.type,
                title = AiOfficeTracker.resolveTitle(blockHandler.messageViewModel.chatQA.data.dbData),
                generateSource = AiOfficeTracker.resolveSource(blockHandler.messageViewModel.chatQA.data.dbData),
                materialId = "${blockHandler.messageViewModel.chatQA.qaUiState.requestId}-${ChatCardDef.AIWriteShortMainText.type}",
                artStyle = AiOfficeTracker.resolveArtStyle(blockHandler.messageViewModel.chatQA.data.dbData),
                conType = writerData?.conType ?: 0,
                scope = AiOfficeTracker.buildScope(blockHandler.messageViewModel.chatQA.data.dbData),
                content = msgContent,
                multiLoad = multiLoad,
            )
        )
    }

    /**
     * Builds the same payload as reportReadEvent except for eventName, so a field change here
     * needs the same change there.
     */
    private fun reportEditEvent(
        writerData: AiWriterCommonData?,
        msgContent: String?,
        multiLoad: MessageMultiLoad?
    ) {
        AiOfficeTracker.track(
            AiOfficeTracker.Listener(
                eventName = "chat_card_edit",
                requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                sessionId = blockHandler.messageViewModel.chatQA.data.dbData?.sessionId ?: "",
                materialType = ChatCardDef.AIWriteShortMainText.type,
                title = AiOfficeTracker.resolveTitle(blockHandler.messageViewModel.chatQA.data.dbData),
                generateSource = AiOfficeTracker.resolveSource(blockHandler.messageViewModel.chatQA.data.dbData),
                materialId = "${blockHandler.messageViewModel.chatQA.qaUiState.requestId}-${ChatCardDef.AIWriteShortMainText.type}",
                artStyle = AiOfficeTracker.resolveArtStyle(blockHandler.messageViewModel.chatQA.data.dbData),
                conType = writerData?.conType ?: 0,
                scope = AiOfficeTracker.buildScope(blockHandler.messageViewModel.chatQA.data.dbData),
                content = msgContent,
                multiLoad = multiLoad,
            )
        )
    }
}
