/*
 * Drives the search status bar of a chat reply. Each onMessageUpdated call compares the previous
 * and current ChatReplyState and runs a fixed sequence of change checks. Each check rewrites
 * fields of the inherited customStatusBarStateFlow through copy, so a later check in the same call
 * overwrites text set by an earlier one. A per-instance flag records whether a time, reasoning,
 * pagesDone or signalDone event, or some image paths, have already touched the bar. The final link
 * check reads that flag to choose between showing the retrieved documents and only marking
 * completion.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat.trace.TraceLogger2
import kotlinx.coroutines.flow.update
import app.chat.reference.ReferenceSummaryHelper

/**
 * statusUpdated starts false and every assignment in this class sets it to true. Once any marking
 * event occurs, it stays set for the controller's lifetime and steers every later link change.
 */
internal class SearchBarController(model: BaseChatMessageViewModel) :
    QuestionBarController(model) {
    // 状态更新标记
    private var statusUpdated = false

    override fun onMessageUpdated(
        old: ChatReplyState?,
        new: ChatReplyState,
        flag: Int
    ) {
        // The base controller handles the message first, so every update here is applied on top of
        // the state it produced.
        super.onMessageUpdated(old, new, flag)

        // 1. signal_trigger变更 -> 记录日志
        if (isStateChanged(old,new)) {
            TraceLogger2.d("QuestionBarController", "DSChatChatCustomBarController isSignalTrigger uDsMode=${new.planStep}")
        }

        // 2.time 变更 -> 显示"问题分析中..."
        if (isTimeChanged(old, new,flag)) {
            statusUpdated = true
            // update replaces the current value with the result of the lambda. Every update in
            // this method uses st?.copy, so while the flow holds null it stays null. The loading
            // animation icon is chosen only when ChatListFlagUtils reports the flag set; otherwise
            // the icon keeps st.iconState.
            customStatusBarStateFlow.update { st ->
                st?.copy(
                    icon = if (ChatListFlagUtils.isFlagSet(flag)) StatusBarIcon.DS_LOADING_LOTTIE else st.iconState,
                    characters = "问题分析中...",
                    hasThinkContent = true
                )
            }
        }

        // 3. 标题变更 -> messageId非空且sessionIdValue为'complete'时更新标题
        if (isTitleChanged(old, new)) {
            if (!new.messageId.isNullOrBlank() && new.sessionId == MessageStatus.COMPLETE.status) {
                customStatusBarStateFlow.update { st ->
                    st?.copy(
                        characters = if (!new.messageId.isNullOrBlank()) st.characters else "检索中..."
                    )
                }
            }
        }

        // 4. extra 变更 -> 显示"检索中..."或"检索到{recallNum}篇资料..."
        if (isExtraChanged(old, new)) {
            // A missing content or recallNum counts as 0, and zero leaves the bar unchanged.
            // Example: recallNum 3 with a blank messageId shows 检索到3篇资料...; with a non-blank
            // messageId it shows 检索中... instead.
            val recallNum = new.barQuery!!.content?.recallNum ?: 0
            if (recallNum > 0) {
                customStatusBarStateFlow.update { st ->
                    st?.copy(
                        characters = if (!new.messageId.isNullOrBlank()) "检索中..." else "检索到${recallNum}篇资料..."
                    )
                }
            }
        }

        // 5. status 变更 -> 显示"检索中..."或"检索到{matchNum}篇资料..."
        if (isStatusChanged(old, new)) {
            val matchNum = new.barQuerySrc!!.matchNum ?: 0
            if (matchNum > 0) {
                // Only documents with a non-empty url become relatedDocs, and nothing is written
                // when none qualify. Example: matchNum 5 but both listed entries lack a url leaves
                // the bar as it was.
                val statusDocs = new.barQuerySrc!!.list?.filter { !it.url.isNullOrEmpty() }
                if (statusDocs?.isNotEmpty() == true) {
                    customStatusBarStateFlow.update { st ->
                        st?.copy(
                            characters = if (!new.messageId.isNullOrBlank()) "检索中..." else "检索到${matchNum}篇资料...",
                            relatedDocs = statusDocs
                        )
                    }
                }
            }
        }

        // 6. barFrame 变更 -> 检索链接
        if (isContentChanged(old, new)) {
            val webSource = new.barFrame?.allBarFrame
            // An empty or missing allBarFrame keeps the existing webSource instead of clearing it.
            if (!webSource.isNullOrEmpty()) {
                customStatusBarStateFlow.update { st ->
                    st?.copy(webSource = webSource)
                }
            }
        }

        // 7. statusBarUpdate变更 -> 显示statusBar内容
        if (isAttachmentChanged(old, new)) {
            val statusBarUpdate = new.statusBarUpdate
            if (!statusBarUpdate?.elements.isNullOrEmpty()) {
                // Joins the content of elements whose type is text, in list order, and skips the
                // rest. Example: text A, an image, then text B gives AB; if no element is text,
                // the bar text becomes empty.
                var resultText = ""
                statusBarUpdate?.elements?.forEach { element ->
                    if (element.type == "text") { resultText += element.content }
                }
                customStatusBarStateFlow.update { st ->
                    st?.copy(characters = resultText)
                }
            }
        }

        // 8. signal_done2 -> 触发标记
        if (isSourceChanged(old, new)) {
            if (new.signalDone == true) {
                statusUpdated = true
            }
        }

        // Any reasoning change marks the bar updated. The text changes only on the first move from
        // blank planCotText to non-blank, where a null old state counts as blank.
        if (isReasoningChanged(old, new, flag)) {
            statusUpdated = true

            if (old?.planCotText.isNullOrBlank()) {
                if (!new.planCotText.isNullOrBlank()) {
                    // pagesDone picks the wording: searching-and-thinking when true, thinking only
                    // otherwise.
                    val statusText = if (new.pagesDone==true)  "正在搜索和思考..." else "思考中..."
                    customStatusBarStateFlow.update { st ->
                        st?.copy(
                            icon = if (ChatListFlagUtils.isFlagSet(flag)) StatusBarIcon.DS_LOADING_LOTTIE else st.iconState,
                            characters = statusText,
                            endImg = EndImg.HIDE,
                            hasThinkContent = true
                        )
                    }
                }
            }
        }

        // pagesDone -> 触发标记
          if (new.pagesDone == true) {
              statusUpdated = true

            if (isEndMarkerChanged(old, new)) {
                customStatusBarStateFlow.update { st ->
                    val statusText = when {
                        // A COMPLETE planCotLabel keeps the current text; any other label shows
                        // the searching-and-thinking text.
                        new.planCotLabel == MessageStatus.COMPLETE.status -> st?.characters
                        else -> "正在搜索和思考..."
                    }
                    st?.copy(
                        icon = if (ChatListFlagUtils.isFlagSet(flag)) StatusBarIcon.DS_LOADING_LOTTIE else st.iconState,
                        characters = statusText ?: st.characters,
                    )
                }
            }
        }

        // planCotImage -> 触发标记
        if (isImageChanged(old, new)) {
            // With neither planCotText nor messageId present, a COMPLETE planCotLabel shows the
            // final result and marks it finished without setting statusUpdated; other labels leave
            // the bar alone.
            if (new.planCotText.isNullOrBlank() && new.messageId.isNullOrBlank()) {
                val isLocalSearch = new.planCotLabel == MessageStatus.COMPLETE.status
                if (isLocalSearch) {
                    // Once pagesDone is true, the state's own related docs are used. Before that,
                    // the webSource already on the bar is used, falling back to barFrame's
                    // allBarFrame. The two later result paths make the same choice.
                    val docs = if (new.pagesDone == true) {
                        new.toRelatedDocs()
                    } else {
                        customStatusBarStateFlow.value?.webSource ?: new.barFrame?.allBarFrame
                    }
                    // A non-empty list is summarised by ReferenceSummaryHelper and made clickable
                    // with a down arrow. An empty one shows 已完成思考 with the arrow hidden.
                    if (!docs.isNullOrEmpty()) {
                        customStatusBarStateFlow.update { st ->
                            st?.copy(
                                icon = StatusBarIcon.DS_ICON,
                                characters = ReferenceSummaryHelper.buildSummary(docs),
                                displayLoading = false,
                                endImg = EndImg.NORMAL_DOWN_ARROW,
                                webSource = docs,
                                isClickable = true,
                                isFinished = true
                            )
                        }
                    } else {
                        customStatusBarStateFlow.update { st ->
                            st?.copy(
                                icon = StatusBarIcon.DS_ICON,
                                characters = "已完成思考",
                                displayLoading = false,
                                endImg = EndImg.HIDE,
                                isFinished = true
                            )
                        }
                    }
                }
            } else {
                // With reasoning text or a messageId present, this path always marks the bar
                // updated, ties isFinished to signalDone and flags think content.
                statusUpdated = true
                if (new.planCotLabel == MessageStatus.COMPLETE.status) {
                    val docs = if (new.pagesDone == true) {
                        new.toRelatedDocs()
                    } else {
                        customStatusBarStateFlow.value?.webSource ?: new.barFrame?.allBarFrame
                    }
                    if (!docs.isNullOrEmpty()) {
                        customStatusBarStateFlow.update { st ->
                            st?.copy(
                                icon = StatusBarIcon.DS_ICON,
                                characters = ReferenceSummaryHelper.buildSummary(docs),
                                displayLoading = false,
                                endImg= EndImg.NORMAL_DOWN_ARROW,
                                webSource = docs,
                                isClickable = true,
                                isFinished = new.signalDone == true,
                                hasThinkContent= true
                            )
                        }
                    } else {
                        customStatusBarStateFlow.update { st ->
                            st?.copy(
                                icon = StatusBarIcon.DS_ICON,
                                characters = "已完成思考",
                                displayLoading = false,
                                endImg = EndImg.HIDE,
                                isFinished = new.signalDone == true,
                                hasThinkContent= true
                            )
                        }
                    }
                } else {
                    // Before completion the bar shows only progress text, and only when
                    // planCotText is non-blank.
                    if (!new.planCotText.isNullOrBlank()) {
                        val v = if (new.pagesDone==true)  "正在搜索和思考..." else "思考中..."
                        customStatusBarStateFlow.update { st ->
                            st?.copy(
                                characters = v,
                                endImg = EndImg.HIDE,
                                hasThinkContent= true
                            )
                        }
                    }
                }
            }
        }

        // 链接变更 -> 未更新状态时显示检索结果
        if (isLinkChanged(old, new)) {
            // When no earlier event has set statusUpdated, a link change is treated as the final
            // result and always marked finished. It uses the same document choice as the image
            // path.
            if (!statusUpdated) {
                val docs = if (new.pagesDone == true) {
                    new.toRelatedDocs()
                } else {
                    customStatusBarStateFlow.value?.webSource ?: new.barFrame?.allBarFrame
                }
                if (!docs.isNullOrEmpty()) {
                    customStatusBarStateFlow.update { st ->
                        st?.copy(
                            icon = StatusBarIcon.DS_ICON,
                            characters = ReferenceSummaryHelper.buildSummary(docs),
                            displayLoading = false,
                            endImg =EndImg.NORMAL_DOWN_ARROW,
                            webSource = docs,
                            isClickable = true,
                            isFinished = true
                        )
                    }
                } else {
                    customStatusBarStateFlow.update { st ->
                        st?.copy(
                            icon = StatusBarIcon.DS_ICON,
                            characters = "已完成思考",
                            displayLoading = false,
                            endImg = EndImg.HIDE,
                            isFinished = true
                        )
                    }
                }
            } else {
                // statusUpdated=true时，仅在最终状态（complete）且无内容时显示"已完成思考"
                if (new.webRefText == MessageStatus.COMPLETE.status) {
                    // In this path no documents are attached, and copy leaves the existing
                    // webSource and click state as they were.
                    if (new.planCotText.isNullOrBlank() && new.messageId.isNullOrBlank()) {
                        customStatusBarStateFlow.update { st ->
                            st?.copy(
                                icon = StatusBarIcon.DS_ICON,
                                characters = "已完成思考",
                                displayLoading = false,
                                endImg = EndImg.HIDE,
                                isFinished = true
                            )
                        }
                    }
                }
            }
        }
    }
}
