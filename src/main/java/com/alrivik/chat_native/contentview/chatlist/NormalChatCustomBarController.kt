/*
 * Turns each chat message update into changes to the custom status bar state during a normal chat.
 * onMessageUpdated first lets the base controller run, then checks a fixed series of change tests
 * on the old and new message, and each one that passes edits customStatusBarStateFlow. The checks
 * run in order, so a later branch in the same call overwrites fields that an earlier one set.
 * Every edit copies the current state, so nothing changes while the flow holds null. statusShown
 * lasts across calls and decides what the final link-change branch does.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat.trace.TraceLogger2
import kotlinx.coroutines.flow.update
import app.chat.reference.ReferenceSummaryHelper

/**
 * 普通chat时的 Custom bar Controller
 */
class NormalChatCustomBarController(model: BaseChatMessageViewModel) : QuestionBarController(model) {

    /**
     * Set by several branches below and never cleared in this class, so once true it stays true
     * for the rest of this controller's life.
     */
    private var statusShown: Boolean = false

    override fun onMessageUpdated(
        oldMessage: ChatReplyState?,
        newMessage: ChatReplyState,
        updateFlag: Int
    ) {
        // Runs before the checks below, so any state the base class sets here can still be
        // overwritten by this method.
        super.onMessageUpdated(oldMessage, newMessage, updateFlag)

        // This result is used only for logging; it does not change the status bar.
        val isStateChanged = isStateChanged(oldMessage, newMessage)
        if (isStateChanged) {
            TraceLogger2.log("QuestionBarController", "NormalChatCustomBarController isSignalTrigger" + " uDsMode=" + newMessage.planStep)
        }

        // Also marks the status as shown, so the link-change branch below will not build a
        // summary.
        if (isTimeChanged(oldMessage, newMessage, updateFlag)) {
            statusShown = true
            customStatusBarStateFlow.update {
                it?.copy(characters = "问题分析中...")
            }
        }
        if (isTitleChanged(oldMessage, newMessage)) {
            // Sets the analysing text only when messageId is not blank and sessionId equals the
            // COMPLETE status value.
            if (!newMessage.messageId.isNullOrBlank() && newMessage.sessionId == MessageStatus.COMPLETE.status) {
                customStatusBarStateFlow.update {
                    it?.copy(characters = "问题分析中...")
                }
            }
        }
        if (isExtraChanged(oldMessage, newMessage)) {
            // A missing recallNum counts as 0, which leaves the text unchanged; for example,
            // recallNum 3 gives "检索到3篇资料...".
            val count = newMessage.barQuery!!.content?.recallNum ?: 0
            if (count > 0) {
                customStatusBarStateFlow.update {
                    it?.copy(characters = "检索到${count}篇资料...")
                }
            }
        }

        if (isStatusChanged(oldMessage, newMessage)) {
            val num = newMessage.barQuerySrc!!.matchNum ?: 0
            if (num > 0) {
                // Keeps only entries with a non-empty url; if none are left, relatedDocs is not
                // touched.
                val docs = newMessage.barQuerySrc!!.list?.filter { it.url.isNullOrEmpty().not() }
                if (!docs.isNullOrEmpty()) {
                    customStatusBarStateFlow.update {
                        it?.copy(relatedDocs = docs)
                    }
                }
            }
        }

        if (isContentChanged(oldMessage, newMessage)) {
            // Stores the frame list as webSource, which later branches reuse when pagesDone is not
            // true.
            val relatedDocs = newMessage.barFrame?.allBarFrame
            if (!relatedDocs.isNullOrEmpty()) {
                customStatusBarStateFlow.update {
                    it?.copy(webSource = relatedDocs)
                }
            }
        }

        if (isAttachmentChanged(oldMessage, newMessage)) {
            newMessage.statusBarUpdate?.let { update ->
                val elements = update.elements
                if (!elements.isNullOrEmpty()) {
                    // Joins the content of the "text" elements in order and skips the others, so
                    // [text "A", image, text "B"] gives "AB"; with no text elements the characters
                    // become empty.
                    var text = ""
                    elements.forEach {
                        if (it.type == "text") {
                            text += it.content
                        }
                    }
                    customStatusBarStateFlow.update {
                        it?.copy(
                            characters = text
                        )
                    }
                }
            }
        }


        if (isSourceChanged(oldMessage, newMessage)) {
            if (newMessage.signalDone == true) {
                statusShown = true
            }
        }
        if (isReasoningChanged(oldMessage, newMessage, updateFlag)) {
            statusShown = true
            // Switches to the thinking title only when the old reasoning text was blank and the
            // new one is not, so this happens once per message rather than on every token.
            if (oldMessage?.planCotText.isNullOrBlank()) {
                if (newMessage.planCotText.isNullOrBlank().not()) {
                    val titleText = if (newMessage.pagesDone == true) {
                        "正在搜索和思考..."
                    } else {
                        "思考中..."
                    }
                    customStatusBarStateFlow.update {
                        it?.copy(
                            characters = titleText,
                            endImg = EndImg.HIDE,
                            hasThinkContent = true
                        )
                    }
                }
            }
        }
        // Runs on every update while pagesDone is true, whether or not anything changed.
        if (newMessage.pagesDone == true) {
            statusShown = true
            if (isEndMarkerChanged(oldMessage, newMessage)) {
                customStatusBarStateFlow.update {
                    // Shows the loading animation when the update flag is set and otherwise keeps
                    // the current icon; the text is kept once planCotLabel reports COMPLETE.
                    it?.copy(
                        icon = if (ChatListFlagUtils.isFlagSet(updateFlag)) StatusBarIcon.DS_LOADING_LOTTIE else it.iconState,
                        characters = if (newMessage.planCotLabel == MessageStatus.COMPLETE.status) it.characters
                            else "正在搜索和思考..."
                    )
                }
            }
        }
        if (isImageChanged(oldMessage, newMessage)) {
            // This path has no reasoning text and no messageId, so it ends like a plain answer: a
            // reference summary, or a delayed hide when there are no documents.
            if (newMessage.planCotText.isNullOrBlank() && newMessage.messageId.isNullOrBlank()) {
                if (newMessage.planCotLabel == MessageStatus.COMPLETE.status) {
                    // When pagesDone is true the documents come from the message itself; otherwise
                    // the stored webSource wins over the frame list.
                    val relatedDocs = if (newMessage.pagesDone == true) {
                        newMessage.toRelatedDocs()
                    } else {
                        customStatusBarStateFlow.value?.webSource ?: newMessage.barFrame?.allBarFrame
                    }
                    if (!relatedDocs.isNullOrEmpty()) {
                        customStatusBarStateFlow.update {
                            it?.copy(
                                icon = StatusBarIcon.NORMAL_ICON,
                                characters = ReferenceSummaryHelper.buildSummary(relatedDocs),
                                displayLoading = false,
                                endImg = EndImg.NORMAL_DOWN_ARROW,
                                webSource = relatedDocs,
                                isClickable = true,
                                isFinished = true,
                            )
                        }
                    } else {
                        // With no documents to summarise, the bar is hidden after a delay instead
                        // of being left empty.
                        customStatusBarStateFlow.update {
                            it?.copy(
                                hideDelayed = true,
                            )
                        }
                    }
                }
            } else {
                // Reasoning text or a messageId is present, so the status counts as shown and
                // later link changes will not replace it with a plain summary.
                statusShown = true
                if (newMessage.planCotLabel == MessageStatus.COMPLETE.status) {
                    val relatedDocs = if (newMessage.pagesDone == true) {
                        newMessage.toRelatedDocs()
                    } else {
                        customStatusBarStateFlow.value?.webSource ?: newMessage.barFrame?.allBarFrame
                    }
                    if (!relatedDocs.isNullOrEmpty()) {
                        customStatusBarStateFlow.update {
                            // Unlike the plain path, isFinished follows signalDone, so the bar can
                            // stay unfinished until the done signal arrives.
                            it?.copy(
                                icon = StatusBarIcon.NORMAL_ICON,
                                characters = ReferenceSummaryHelper.buildSummary(relatedDocs),
                                displayLoading = false,
                                endImg = EndImg.NORMAL_DOWN_ARROW,
                                webSource = relatedDocs,
                                isClickable = true,
                                isFinished = newMessage.signalDone == true,
                                hasThinkContent = true,
                            )
                        }
                    } else {
                        // A non-null planData type picks the "思考已中断" state; otherwise the bar
                        // reports that thinking is complete.
                        if (newMessage.planData?.type != null) {
                            customStatusBarStateFlow.update {
                                it?.copy(
                                    icon = StatusBarIcon.DS_ICON,
                                    characters = "思考已中断",
                                    displayLoading = false,
                                    endImg = EndImg.HIDE,
                                    isFinished = true
                                )
                            }
                        } else {
                            customStatusBarStateFlow.update {
                                it?.copy(
                                    icon = StatusBarIcon.NORMAL_ICON,
                                    characters = "已完成思考",
                                    displayLoading = false,
                                    endImg = EndImg.HIDE,
                                    isFinished = newMessage.signalDone == true,
                                    hasThinkContent = true,
                                )
                            }
                        }
                    }
                } else {
                    // Until planCotLabel reports COMPLETE, the bar only shows a thinking title,
                    // and only once reasoning text exists.
                    if (newMessage.planCotText.isNullOrBlank().not()) {
                        val titleText = if (newMessage.pagesDone == true) {
                            "正在搜索和思考..."
                        } else {
                            "思考中..."
                        }
                        customStatusBarStateFlow.update {
                            it?.copy(
                                characters = titleText,
                                endImg = EndImg.HIDE,
                                hasThinkContent = true
                            )
                        }
                    }
                }
            }
        }

        if (isLinkChanged(oldMessage, newMessage)) {
                    // False means no earlier branch, in this call or a previous one, has shown a
                    // status, so the bar goes straight to the reference summary or to a delayed
                    // hide.
                    if (!statusShown) {
                        val relatedDocs =
                            customStatusBarStateFlow.value?.webSource ?: newMessage.barFrame?.allBarFrame
                        if (!relatedDocs.isNullOrEmpty()) {
                            customStatusBarStateFlow.update {
                                it?.copy(
                                    icon = StatusBarIcon.NORMAL_ICON,
                                    characters = ReferenceSummaryHelper.buildSummary(relatedDocs),
                                    displayLoading = false,
                                    endImg = EndImg.NORMAL_DOWN_ARROW,
                                    webSource = relatedDocs,
                                    isClickable = true,
                                    isFinished = true,
                                )
                            }
                        } else {
                            customStatusBarStateFlow.update {
                                it?.copy(
                                    hideDelayed = true
                                )
                            }
                        }
                    } else {
                        // Once the status has been shown, a link change only hides the bar, and
                        // only when webRefText is COMPLETE and there is neither reasoning text nor
                        // a messageId.
                        if (newMessage.webRefText == MessageStatus.COMPLETE.status) {
                            if (newMessage.planCotText.isNullOrBlank() && newMessage.messageId.isNullOrBlank()) {
                                customStatusBarStateFlow.update { it?.copy(hideDelayed = true) }
                            }
                        }
                    }
        }
    }

}
