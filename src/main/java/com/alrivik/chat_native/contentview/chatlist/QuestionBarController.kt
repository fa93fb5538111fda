/*
 * Turns each pair of consecutive message snapshots into updates of the status bar state inherited
 * from the base controller. While the answer streams, it shows progress text for analysis,
 * retrieval and thinking. Once it ends, it shows a finished state with an icon, a formatted
 * document summary and an arrow. Every update copies the current value through it?.copy, so
 * nothing changes while the state is null. A private busy flag is set by several blocks and kept
 * across calls, and the final link block reads it. Calls should come in message order, because
 * each block compares against oldMessage.
 */
package com.alrivik.chat_native.contentview.chatlist

import formatter.BarTextFormatter
import com.alrivik.chat.trace.TraceLogger
import kotlinx.coroutines.flow.update

/**
 * Drives customStatusBarStateFlow from successive message snapshots. Each block below compares
 * oldMessage with newMessage, and later blocks can overwrite the text set by earlier ones in the
 * same call.
 */
open class QuestionBarController constructor(model: BaseChatMessageViewModel) : BaseQuestionBarController(model) {

    // 记录上一次是否处于繁忙状态
    private var busy = false

    /**
     * super runs first, so any base-class change to the state is already in place before these
     * blocks adjust it. Besides going to two change checks, curibId decides through
     * ChatListFlagUtils.isFlagSet whether the loading animation replaces the current icon.
     */
    override fun completeMessageStatus(
        oldMessage: ChatMessage?,
        newMessage: ChatMessage,
        curibId: Int
    ) {
        super.completeMessageStatus(oldMessage, newMessage, curibId)

        if (isStateChanged(oldMessage, newMessage)) {
            TraceLogger.log("QuestionBarController", "DSChatChatCustomBarController isSignalTrigger uDsMode=${newMessage.planStep}")
        }

        // R
        if (isTimeChanged(oldMessage, newMessage, curibId)) {
            // Setting busy here keeps the link block below from switching straight to the finished
            // state with documents, in this call or any later one.
            busy = true
            customStatusBarStateFlow.update {
                it?.copy(
                    icon = if (ChatListFlagUtils.isFlagSet(curibId)) StatusBarIcon.DS_LOADING_LOTTIE else it.icon,
                    characters = "问题分析中...",
                    hasThinkContent = true
                )
            }
        }
        // S
        if (isTitleChanged(oldMessage, newMessage)) {
            // This update only runs when messageId is present and sessionId equals the COMPLETE
            // status value.
            if (!newMessage.messageId.isNullOrBlank()
                && newMessage.sessionId == MessageStatus.COMPLETE.status
            ) {
                customStatusBarStateFlow.update {
                    it?.copy(
                        characters = if (!newMessage.messageId.isNullOrBlank()) it.characters else "检索中..."
                    )
                }
            }
        }

        // E: 检索结果数量
        if (isExtraChanged(oldMessage, newMessage)) {
            // A change reported by isExtraChanged assumes barQuery is non-null, or the !! throws.
            // A missing recallNum counts as 0, so no text is shown.
            val recallNum = newMessage.barQuery!!.content?.recallNum ?: 0
            // With recallNum 3 and no messageId, the bar reads "检索到3篇资料...". While a messageId is
            // present, it stays "检索中..." instead.
            if (recallNum > 0) {
                customStatusBarStateFlow.update {
                    it?.copy(
                        characters = if (!newMessage.messageId.isNullOrBlank())
                            "检索中..."
                        else
                            "检索到${recallNum}篇资料..."
                    )
                }
            }
        }
        // F:检索href
        if (isStatusChanged(oldMessage, newMessage)) {
            // This needs barQuerySrc to be non-null whenever isStatusChanged reports a change. A
            // null matchNum is treated as 0 and skips the block.
            val matchNum = newMessage.barQuerySrc!!.matchNum ?: 0
            if (matchNum > 0) {
                // Only entries with a URL are kept. If matchNum is 2 and just one entry has a URL,
                // the text still reports 2 while relatedDocs holds one entry. If none have a URL,
                // nothing is updated.
                val docs = newMessage.barQuerySrc!!.list?.filter {
                    !it.url.isNullOrEmpty()
                }
                if (!docs.isNullOrEmpty()) {
                    customStatusBarStateFlow.update {
                        it?.copy(
                            characters = if (newMessage.messageId.isNullOrBlank())
                                "检索到${matchNum}篇资料..."
                            else
                                "检索中...",
                            relatedDocs = docs
                        )
                    }
                }
            }
        }
        // C: 更新文档列表
        if (isContentChanged(oldMessage, newMessage)) {
            // webSource is only replaced by a non-empty frame list, so an empty one keeps the
            // earlier list that the completion blocks fall back on.
            val docs = newMessage.barFrame?.allBarFrame
            if (!docs.isNullOrEmpty()) {
                customStatusBarStateFlow.update {
                    it?.copy(
                        webSource = docs,
                    )
                }
            }
        }

        // W: 拼接状态栏中的文本元素
        if (isAttachmentChanged(oldMessage, newMessage)) {
            val elements = newMessage.statusBarUpdate?.elements
            if (!elements.isNullOrEmpty()) {
                // Joins, in order, the content of the elements whose type is "text" and skips all
                // others. For example, text "A", then an image, then text "B" gives "AB".
                val text = elements.fold("") { acc, e ->
                    if (e.type == "text") acc + e.content else acc
                }
                customStatusBarStateFlow.update { it?.copy(characters = text) }
            }
        }

        if (isSourceChanged(oldMessage, newMessage)) {
            // A finished signal marks the controller busy without changing the bar.
            if (newMessage.signalDone == true) busy = true
        }

        // I: 回答文本首次出现时，直接展示在按钮上
        if (isReasoningChanged(oldMessage, newMessage, curibId)) {
            // busy is set on any reasoning change, even when the text check below does not pass.
            busy = true
            // Fires only on the first appearance of reasoning text, when it goes from blank to
            // non-blank. A null oldMessage counts as blank.
            if (oldMessage?.planCotText.isNullOrBlank() && !newMessage.planCotText.isNullOrBlank()) {
                customStatusBarStateFlow.update {
                    it?.copy(
                        icon = if (ChatListFlagUtils.isFlagSet(curibId)) StatusBarIcon.DS_LOADING_LOTTIE else it.icon,
                        characters = if (newMessage.pagesDone == true) {
                            "正在搜索和思考..."
                        } else {
                            "思考中..."
                        },
                        endImg = EndImg.HIDE,
                        hasThinkContent = true
                    )
                }
            }
        }

        // With pagesDone true, busy is set on every call, whether or not anything changed.
        if (newMessage.pagesDone == true) {
            busy = true
            // N/T/K, 直接展示在按钮上
            if (isEndMarkerChanged(oldMessage, newMessage)) {
                customStatusBarStateFlow.update {
                    it?.copy(
                        icon = if (ChatListFlagUtils.isFlagSet(curibId)) StatusBarIcon.DS_LOADING_LOTTIE else it.icon,
                        characters = if (newMessage.planCotLabel == MessageStatus.COMPLETE.status) {
                            // Once planCotLabel equals COMPLETE, the existing text is kept and
                            // only the icon may change.
                            it.characters
                        } else {
                            "正在搜索和思考..."
                        }
                    )
                }
            }
        }

        // L: 回答完成时展示思考完成状态和文档
        if (isImageChanged(oldMessage, newMessage)) {
            // Splits on whether both the reasoning text and messageId are blank. Only then is the
            // finished state final (isFinished true). Otherwise it follows signalDone.
            if (newMessage.planCotText.isNullOrBlank()
                && newMessage.messageId.isNullOrBlank()
            ) {
                when {
                    // Only a planCotLabel equal to COMPLETE acts here. Any other label leaves the
                    // bar untouched in this branch.
                    newMessage.planCotLabel == MessageStatus.COMPLETE.status -> {
                        // Picks the documents. When pagesDone is true they come from the message.
                        // Otherwise it uses the webSource stored earlier, then the message's frame
                        // list. For example, with pagesDone false, no stored webSource and a frame
                        // list of one item, docs is that one item.
                        val docs = if (newMessage.pagesDone == true)
                            newMessage.toRelatedDocs()
                        else
                            customStatusBarStateFlow.value?.webSource ?: newMessage.barFrame?.allBarFrame
                        // With documents, the bar shows their formatted summary and becomes
                        // clickable. Without them, it shows "已完成思考" with the arrow hidden, and
                        // isClickable keeps its previous value.
                        if (!docs.isNullOrEmpty()) {
                            customStatusBarStateFlow.update {
                                it?.copy(
                                    icon = StatusBarIcon.DS_ICON,
                                    characters = BarTextFormatter.format(docs),
                                    isFinished = true,
                                    isClickable = true,
                                    endImg = EndImg.NORMAL_DOWN_ARROW,
                                    displayLoading = false,
                                    webSource = docs
                                )
                            }
                        } else {
                            customStatusBarStateFlow.update {
                                it?.copy(
                                    icon = StatusBarIcon.DS_ICON,
                                    characters = "已完成思考",
                                    isFinished = true,
                                    endImg = EndImg.HIDE,
                                    displayLoading = false,
                                )
                            }
                        }
                    }
                }
            } else {
                // Reasoning text or a messageId is present, so the controller is marked busy. The
                // completed result below also sets hasThinkContent.
                busy = true
                // Not complete yet: if reasoning text exists, the else-if below only refreshes the
                // progress wording.
                if (newMessage.planCotLabel == MessageStatus.COMPLETE.status) {
                    val docs = if (newMessage.pagesDone == true)
                        newMessage.toRelatedDocs()
                    else
                        customStatusBarStateFlow.value?.webSource ?: newMessage.barFrame?.allBarFrame
                    if (!docs.isNullOrEmpty()) {
                        customStatusBarStateFlow.update {
                            it?.copy(
                                icon = StatusBarIcon.DS_ICON,
                                characters = BarTextFormatter.format(docs),
                                isFinished = newMessage.signalDone == true,
                                isClickable = true,
                                endImg = EndImg.NORMAL_DOWN_ARROW,
                                displayLoading = false,
                                webSource = docs,
                                hasThinkContent = true
                            )
                        }
                    } else {
                        customStatusBarStateFlow.update {
                            it?.copy(
                                icon = StatusBarIcon.DS_ICON,
                                characters = "已完成思考",
                                isFinished = newMessage.signalDone == true,
                                endImg = EndImg.HIDE,
                                displayLoading = false,
                                hasThinkContent = true
                            )
                        }
                    }
                } else if (!newMessage.planCotText.isNullOrBlank()) {
                    customStatusBarStateFlow.update {
                        it?.copy(
                            characters = if (newMessage.pagesDone == true) "正在搜索和思考..." else "思考中...",
                            endImg = EndImg.HIDE,
                            hasThinkContent = true
                        )
                    }
                }
            }
        }
        // H: 展示思考完成状态和文档
        if (isLinkChanged(oldMessage, newMessage)) {
            // When busy is still false, meaning no block marked it in this or an earlier call, a
            // link change completes the bar with documents. When busy is true, the else-if only
            // ends the loading state, and only if thinkStatus is COMPLETE and there is no
            // reasoning text or messageId.
            if (!busy) {
                val docs =
                    if (newMessage.pagesDone == true) newMessage.toRelatedDocs() else customStatusBarStateFlow.value?.webSource ?: newMessage.barFrame?.allBarFrame
                if (!docs.isNullOrEmpty()) {
                    customStatusBarStateFlow.update {
                        it?.copy(
                            icon = StatusBarIcon.DS_ICON,
                            characters = BarTextFormatter.format(docs),
                            isFinished = true,
                            isClickable = true,
                            endImg = EndImg.NORMAL_DOWN_ARROW,
                            displayLoading = false,
                            webSource = docs,
                        )
                    }
                } else {
                    customStatusBarStateFlow.update {
                        it?.copy(
                            icon = StatusBarIcon.DS_ICON,
                            characters = "已完成思考",
                            isFinished = true,
                            endImg = EndImg.HIDE,
                            displayLoading = false,
                        )
                    }
                }
            } else if (newMessage.thinkStatus == MessageStatus.COMPLETE.status && newMessage.planCotText.isNullOrBlank() && newMessage.messageId.isNullOrBlank()) {
                //loading状态结束
                customStatusBarStateFlow.update {
                    it?.copy(
                        icon = StatusBarIcon.DS_ICON,
                        characters = "已完成思考",
                        isFinished = true,
                        endImg = EndImg.HIDE,
                        displayLoading = false
                    )
                }
            }
        }
    }
}
