/*
 * Turns each pair of old and new chat-message snapshots into changes to the question bar's status
 * state, held in the base controller's customStatusBarStateFlow. completeMessageStatus runs the
 * base handling first, then a fixed sequence of change checks. Each check that fires rewrites part
 * of the bar state by copy, and a later check in the same call overwrites fields an earlier one
 * set. The private hasBarContent flag remembers across calls whether content was seen, and it
 * decides the fallback when the link check fires. resetPending clears both the flag and the state,
 * while onRenderComplete forces a still-running bar to finish.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat.trace.TraceLogger
import formatter.BarTextFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class CustomBarController(
    model: BaseChatMessageViewModel
) : BaseQuestionBarController(model) {

    /**
     * Set true by several branches below and never set back to false except in resetPending. It is
     * read only in the isLinkChanged branch.
     */
    private var hasBarContent = false

    override fun completeMessageStatus(oldMessage: ChatMessage?, new: ChatMessage, index: Int) {
        // Runs before the checks below. Every update in this method goes through it?.copy, so
        // while the bar state is null (for instance right after resetPending) none of them creates
        // one.
        super.completeMessageStatus(oldMessage, new, index)

        // 信号触发检测
        if (isStateChanged(oldMessage, new)) {
            // Only logs the new planStep; the bar state is not touched here.
            TraceLogger.log("QuestionBarController",
                "NormalChatCustomBarController isSignalTrigger uDsMode=${new.planStep}")
        }

        // 问题分析开始
        if (isTimeChanged(oldMessage, new, index)) {
            // Marks content as seen, so a later isLinkChanged check skips its frames fallback.
            hasBarContent = true
            customStatusBarStateFlow.update {
                it?.copy(characters = "问题分析中...")
            }
        }

        // 回答完成且有内容
        if (isTitleChanged(oldMessage, new)) {
            // Needs both a non-blank messageId and a sessionId equal to the COMPLETE status
            // string; otherwise the bar text stays as it was.
            if (!new.messageId.isNullOrBlank() &&
                new.sessionId == MessageStatus.COMPLETE.status) {
                customStatusBarStateFlow.update {
                    it?.copy(characters = "问题分析中...")
                }
            }
        }

        // 检索到的资料数量
        if (isExtraChanged(oldMessage, new)) {
            // barQuery must be non-null whenever isExtraChanged fires, or the !! throws. A missing
            // content or recallNum counts as 0 and leaves the text alone; recallNum 3 gives
            // 检索到3篇资料...
            val recallNum = new.barQuery!!.content?.recallNum ?: 0
            if (recallNum > 0) {
                customStatusBarStateFlow.update {
                    it?.copy(characters = "检索到${recallNum}篇资料...")
                }
            }
        }

        // 匹配到的带链接资料
        if (isStatusChanged(oldMessage, new)) {
            // The same holds for barQuerySrc. Only entries with a non-empty url are kept; a
            // positive matchNum with no such entry leaves relatedDocs unchanged.
            val matchNum = new.barQuerySrc!!.matchNum ?: 0
            if (matchNum > 0) {
                val matchedDocs = new.barQuerySrc!!.list?.filter {
                    !it.url.isNullOrEmpty()
                }
                if (!matchedDocs.isNullOrEmpty()) {
                    customStatusBarStateFlow.update {
                        it?.copy(relatedDocs = matchedDocs)
                    }
                }
            }
        }

        // 资料帧
        if (isContentChanged(oldMessage, new)) {
            // An absent or empty frame list leaves webSource unchanged rather than clearing it.
            val barFrames = new.barFrame?.allBarFrame
            if (!barFrames.isNullOrEmpty()) {
                customStatusBarStateFlow.update {
                    it?.copy(webSource = barFrames)
                }
            }
        }

        // 状态栏文案由 text 类型元素拼接而成
        if (isAttachmentChanged(oldMessage, new)) {
            val statusBarUpdate = new.statusBarUpdate
            val elements = statusBarUpdate?.elements
            if (!elements.isNullOrEmpty()) {
                // Joins, in order, the content of elements whose type is "text" and skips the
                // rest. For example, text A, image, text B gives AB; if no element is text, the
                // bar text becomes empty.
                var text = ""
                elements.forEach { element ->
                    if (element.type == "text") {
                        text += element.content
                    }
                }
                customStatusBarStateFlow.update {
                    it?.copy(characters = text)
                }
            }
        }

        // signalDone only raises the flag here; the bar itself is changed by the later branches.
        if (isSourceChanged(oldMessage, new)) {
            if (new.signalDone == true) {
                hasBarContent = true
            }
        }

        // 开始输出思考内容
        if (isReasoningChanged(oldMessage, new, index)) {
            hasBarContent = true

            // A null oldMessage counts as empty, so the first snapshot that carries reasoning text
            // also triggers the switch.
            val isOldReasoningEmpty = oldMessage?.planCotText.isNullOrBlank()
            val isNewReasoningNotEmpty = !new.planCotText.isNullOrBlank()

            // Only the blank-to-non-blank transition sets the text, so later reasoning chunks
            // leave it alone. pagesDone picks the searching wording over the plain thinking one.
            if (isOldReasoningEmpty && isNewReasoningNotEmpty) {
                val defaultText = if (new.pagesDone == true) {
                    "正在搜索和思考..."
                } else {
                    "思考中..."
                }

                customStatusBarStateFlow.update {
                    it?.copy(
                        characters = defaultText,
                        endImg = EndImg.HIDE,
                        hasThinkContent = true
                    )
                }
            }
        }

        // 搜索状态文案更新
        if (new.pagesDone == true) {
            // Unlike the other blocks, this one runs on every call where pagesDone is true, not
            // only on a change. The bar is rewritten only when isEndMarkerChanged also holds.
            hasBarContent = true

            if (isEndMarkerChanged(oldMessage, new)) {
                // The icon switches to the loading animation only when
                // ChatListFlagUtils.isFlagSet(index) holds. The text is kept once planCotLabel
                // reports COMPLETE, so a finished label is not overwritten with the searching
                // text.
                customStatusBarStateFlow.update { state ->
                    state?.copy(
                        icon = if (ChatListFlagUtils.isFlagSet(index)) {
                            StatusBarIcon.DS_LOADING_LOTTIE
                        } else {
                            state.icon
                        },
                        characters = if (new.planCotLabel == MessageStatus.COMPLETE.status) {
                            state.characters  // 保持现有文案
                        } else {
                            "正在搜索和思考..."
                        }
                    )
                }
            }
        }

        // 思考状态变化处理
        if (isImageChanged(oldMessage, new)) {
            // Runs after the blocks above, so its text replaces any they set in this call. With
            // reasoning text or an answer id present, a COMPLETE planCotLabel picks one of three
            // end states: a source summary, an interruption when planData has a type, or a plain
            // completion.
            if (!new.planCotText.isNullOrBlank() || !new.messageId.isNullOrBlank()) {
                hasBarContent = true

                if (new.planCotLabel == MessageStatus.COMPLETE.status) {
                    // With pagesDone, the sources are the message's own related docs; otherwise
                    // they are the docs already in the bar, falling back to barFrame frames. The
                    // fallback applies only when relatedDocs is null; an empty non-null list is
                    // taken as is and leads to the other two branches.
                    val barFrames = if (new.pagesDone == true) {
                        new.toRelatedDocs()
                    } else {
                        customStatusBarStateFlow.value?.relatedDocs ?: new.barFrame?.allBarFrame
                    }

                    if (!barFrames.isNullOrEmpty()) {
                        // The summary state is clickable, shows the down arrow and takes its text
                        // from BarTextFormatter.format. It counts as finished only if signalDone
                        // is true.
                        customStatusBarStateFlow.update {
                            it?.copy(
                                icon = StatusBarIcon.NORMAL_ICON,
                                characters = BarTextFormatter.format(barFrames),
                                displayLoading = false,
                                endImg = EndImg.NORMAL_DOWN_ARROW,
                                webSource = barFrames,
                                isClickable = true,
                                isFinished = new.signalDone == true,
                                hasThinkContent = true
                            )
                        }
                    } else if (new.planData?.type != null) {
                        // Interruption finishes the bar at once, whatever signalDone says.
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
                                isFinished = new.signalDone == true,
                                hasThinkContent = true
                            )
                        }
                    }
                } else {
                    // While the label is not COMPLETE, the in-progress text is refreshed on each
                    // call that has reasoning text. An answer id alone changes nothing here.
                    if (!new.planCotText.isNullOrBlank()) {
                        val text = if (new.pagesDone == true) "正在搜索和思考..." else "思考中..."
                        customStatusBarStateFlow.update {
                            it?.copy(
                                characters = text,
                                endImg = EndImg.HIDE,
                                hasThinkContent = true
                            )
                        }
                    }
                }
            } else if (new.planCotLabel == MessageStatus.COMPLETE.status) {
                // 思考与回答均为空时直接展示资料
                val barFrames = if (new.pagesDone == true) {
                    new.toRelatedDocs()
                } else {
                    customStatusBarStateFlow.value?.relatedDocs ?: new.barFrame?.allBarFrame
                }

                // With neither reasoning nor an answer, sources finish the bar straight away even
                // without signalDone. With no sources, only loading is switched on.
                if (!barFrames.isNullOrEmpty()) {
                    customStatusBarStateFlow.update {
                        it?.copy(
                            icon = StatusBarIcon.NORMAL_ICON,
                            characters = BarTextFormatter.format(barFrames),
                            displayLoading = false,
                            endImg = EndImg.NORMAL_DOWN_ARROW,
                            webSource = barFrames,
                            isClickable = true,
                            isFinished = true
                        )
                    }
                } else {
                    customStatusBarStateFlow.update {
                        it?.copy(displayLoading = true)
                    }
                }
            }
        }

        // 最终状态变化后设置展开图标
        if (isLinkChanged(oldMessage, new)) {
            // No content has been seen since the last reset, so the bar falls back to the docs or
            // frames already known, or shows loading when there are none.
            if (!hasBarContent) {
                val barFrames = customStatusBarStateFlow.value?.relatedDocs
                    ?: new.barFrame?.allBarFrame

                if (!barFrames.isNullOrEmpty()) {
                    customStatusBarStateFlow.update {
                        it?.copy(
                            icon = StatusBarIcon.NORMAL_ICON,
                            characters = BarTextFormatter.format(barFrames),
                            displayLoading = false,
                            endImg = EndImg.NORMAL_DOWN_ARROW,
                            webSource = barFrames,
                            isClickable = true,
                            isFinished = true
                        )
                    }
                } else {
                    customStatusBarStateFlow.update {
                        it?.copy(displayLoading = true)
                    }
                }
            } else if (new.webRefText == MessageStatus.COMPLETE.status &&
                new.planCotText.isNullOrBlank() &&
                new.messageId.isNullOrBlank()) {
                // With content seen, loading is switched on only when webRefText reports COMPLETE
                // and there is neither reasoning text nor an answer id. Otherwise the bar is left
                // as is.
                customStatusBarStateFlow.update {
                    it?.copy(displayLoading = true)
                }
            }
        }
    }

    /** The bar is shown and has not reached its final state yet. */
    val streamActive: Boolean
        get() = customStatusBarStateFlow.value?.isFinished == false

    /** Drops the bar and what was seen of it, so the next snapshots build it anew. */
    fun resetPending() {
        // Both are cleared together, since a stale flag would suppress the isLinkChanged fallback
        // for the snapshots that follow. None of the updates in this class can bring the state
        // back from null.
        hasBarContent = false
        customStatusBarStateFlow.value = null
    }

    /** Bar data stamped with a version: a new version makes [stateFlow] emit although nothing else changed. */
    data class BarData(val version: String)

    data class StreamState(val barData: BarData? = null)

    /**
     * The stream bar's state as the message's clearAnchor re-stamps it. It holds no bar data until
     * one is set, and a null barData stays null.
     */
    val stateFlow = MutableStateFlow(StreamState())

    /** The answer finished rendering: a bar still loading stops and counts as finished. */
    fun onRenderComplete() {
        customStatusBarStateFlow.update {
            // A null or already finished state is returned as is, so the StateFlow does not emit.
            // A running state stops loading and becomes finished, keeping its text and icon.
            if (it == null || it.isFinished) it else it.copy(displayLoading = false, isFinished = true)
        }
    }
}
