/*
 * Base for controllers that keep a reply's question status bar in step with incoming message
 * updates. Each update goes through onMessageUpdated into completeMessageStatus, which subclasses
 * extend and must call through to, so the text and server status agree on completion. The bar
 * itself lives in customStatusBarStateFlow, where null means no bar; the error and interrupt
 * handlers either mark an unfinished bar as failed or remove it. The protected checks let
 * subclasses tell which parts of the new reply differ from the old one.
 */
package com.alrivik.chat_native.contentview.chatlist

import androidx.annotation.CallSuper
import com.bririlin.qc.api.QcAnswerMode
import com.alrivik.chat.trace.TraceLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

abstract class BaseQuestionBarController(messageVM: BaseChatMessageViewModel) :
    ChatMessageDelegate(messageVM) {

    /**
     * Null means no bar is shown, and both handlers set it back to null to hide the bar; a present
     * state with isFinished true is left untouched by them.
     */
    val customStatusBarStateFlow = MutableStateFlow<CustomStatusBarState?>(null)



    /**
     * Turns an unfinished bar into its failed form. A bar with think content stays visible, with
     * the DS icon only when the mode is QcAnswerMode.DS (a null mode takes the normal icon),
     * loading and end image hidden and isAnswerFailed set; a bar without think content is removed.
     */
    fun handleServerError(qcAnswerMode: QcAnswerMode?) {
        val isFinished = customStatusBarStateFlow.value?.isFinished
        val hasThinkContent = customStatusBarStateFlow.value?.hasThinkContent
        TraceLogger.log("QuestionBarController","handleServerError qcAnswerMode=$qcAnswerMode customStatusBarState: isFinished=$isFinished, hasThinkContent=$hasThinkContent")
        // A null isFinished counts as unfinished, since null != true; for example a bar with
        // isFinished null and hasThinkContent null is removed, because null == true is false in
        // the inner test as well.
        if (customStatusBarStateFlow.value != null && customStatusBarStateFlow.value?.isFinished != true) {
            // 存在状态条，且未完成，则设置为Failed
            if (customStatusBarStateFlow.value?.hasThinkContent == true) {
                //有思考内容，characters 设为「思考已中断」
                customStatusBarStateFlow.update { old ->
                    old?.copy(
                        icon = if (qcAnswerMode == QcAnswerMode.DS) StatusBarIcon.DS_ICON else StatusBarIcon.NORMAL_ICON,
                        characters = "思考已中断",
                        displayLoading = false,
                        endImg = EndImg.HIDE,
                        isAnswerFailed = true,
                    )
                }
            } else {
                //无思考内容，将整个StatusBar消失
                customStatusBarStateFlow.value = null
            }
        }
    }

    /**
     * Applies exactly the same rules as handleServerError, with only the log text differing, so a
     * change to the failed-bar rules has to be made in both.
     */
    fun handleUserInterrupt(qcAnswerMode: QcAnswerMode?) {
        val isFinished = customStatusBarStateFlow.value?.isFinished
        val hasThinkContent = customStatusBarStateFlow.value?.hasThinkContent
        TraceLogger.log("QuestionBarController","handleUserInterrupt qcAnswerMode=$qcAnswerMode customStatusBarState: isFinished=$isFinished, hasThinkContent=$hasThinkContent")
        if (customStatusBarStateFlow.value != null && customStatusBarStateFlow.value?.isFinished != true) {
            // 存在状态条，且未完成，则设置为Failed
            if (customStatusBarStateFlow.value?.hasThinkContent == true) {
                //有思考内容，characters 设为「思考已中断」
                customStatusBarStateFlow.update { old ->
                    old?.copy(
                        icon = if (qcAnswerMode == QcAnswerMode.DS) StatusBarIcon.DS_ICON else StatusBarIcon.NORMAL_ICON,
                        characters = "思考已中断",
                        displayLoading = false,
                        endImg = EndImg.HIDE,
                        isAnswerFailed = true,
                    )
                }
            } else {
                //无思考内容，将整个StatusBar消失
                customStatusBarStateFlow.value = null
            }
        }
    }

    /**
     * Every update is forwarded with its flags, so overrides of completeMessageStatus see each old
     * and new pair.
     */
    override fun onMessageUpdated(oldMessage: ChatReplyState?, newMessage: ChatReplyState, updateFlag: Int) {
        completeMessageStatus(oldMessage, newMessage, updateFlag)
    }

    /**
     * 比较原始数据和新的数据 完善统一处理完后的数据
     */
    @CallSuper
    open fun completeMessageStatus(
        old: ChatMessage?,
        new: ChatMessage,
        changeFlags: Int,
    ) {
        // Mutates the new message in place. Example: textStatus COMPLETE with serverStatus at any
        // other value leaves both as COMPLETE, so a later hasChangedServerStatus check can report
        // COMPLETE even though the update only completed the text.
        if (new.textStatus == MessageStatus.COMPLETE.status || new.serverStatus == MessageStatus.COMPLETE.status) {
            // 任一状态已完成时，将两者都置为完成
            new.textStatus = MessageStatus.COMPLETE.status
            new.serverStatus = MessageStatus.COMPLETE.status
        }
    }

    protected fun hasErrorInfo(old: ChatMessage?, new: ChatMessage): Boolean {
        // True when the plan data carries either a service code or a message; a null planData
        // gives false.
        return new.planData?.serviceCode != null || new.planData?.message != null
    }

    protected fun hasChangedThinkContent(old: ChatMessage?, new: ChatMessage): Boolean {
        // Pattern of the checks below: a null new value is never a change, even if the old one was
        // set, while a null old message or field against a non-null new value is. Example: old
        // think text null, new "abc" gives true; old "abc", new null gives false.
        return if (new.deepThinkContent == null) false else old?.deepThinkContent != new.deepThinkContent
    }

    protected fun hasChangedSearchResult(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.barQuerySrc == null) false else old?.barQuerySrc != new.barQuerySrc
    }

    protected fun hasChangedTextStatus(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.textStatus == null) false else old?.textStatus != new.textStatus
    }

    protected fun hasChangedServerStatus(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.serverStatus == null) false else old?.serverStatus != new.serverStatus
    }

    protected fun hasChangedSuggestions(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.paaData == null) false else old?.paaData != new.paaData
    }

    protected fun hasChangedExtraCards(old: ChatMessage?, new: ChatMessage, changeFlags: Int): Boolean {
        // The flag only counts past the null guard: with extraCards null the result is false
        // whatever changeFlags holds, otherwise an equal value still counts as changed when
        // ChatListFlagUtils.isFlagSet(changeFlags) is true.
        return if (new.extraCards == null) false else old?.extraCards != new.extraCards || ChatListFlagUtils.isFlagSet(
            changeFlags
        )
    }

    protected fun hasChangedToolbarState(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.toolbarState == null) false else old?.toolbarState != new.toolbarState
    }

    protected fun hasChangedContent(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.content == null) false else old?.content != new.content
    }

    protected fun hasChangedCards(old: ChatMessage?, new: ChatMessage, changeFlags: Int): Boolean {
        // Same null guard and flag rule as hasChangedExtraCards, applied to cards.
        return if (new.cards == null) false else old?.cards != new.cards || ChatListFlagUtils.isFlagSet(
            changeFlags
        )
    }

    protected fun hasChangedReferences(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.refText == null) false else old?.refText != new.refText
    }

    /**
     * Unlike the other checks, this passes the old message straight to isChangedFrom with no null
     * guard of its own.
     */
    protected fun hasChangedFrom(old: ChatMessage?, new: ChatMessage) = new.isChangedFrom(old)

    /*
     * Change checks of the reply's parts, as the status bar controllers read them. As above, a
     * null new value never counts as a change.
     */

    /** The signal event's mark triggered: [ChatReplyState.hasSameSignal] against the old reply. */
    protected fun isStateChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        // Returns the result of hasSameSignal unchanged; old may be null and is passed on as is.
        return new.hasSameSignal(old)
    }

    /** The bar's query data ([ChatReplyState.barQuery]) changed. */
    protected fun isExtraChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.barQuery == null) false else old?.barQuery != new.barQuery
    }

    /** The bar's source list ([ChatReplyState.barQuerySrc]) changed. */
    protected fun isStatusChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        // Reads the same field the same way as hasChangedSearchResult, so both give the same
        // answer for any pair.
        return if (new.barQuerySrc == null) false else old?.barQuerySrc != new.barQuerySrc
    }

    /** The bar frame's links ([ChatReplyState.barFrame]) changed. */
    protected fun isContentChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.barFrame == null) false else old?.barFrame != new.barFrame
    }

    /** The status bar update ([ChatReplyState.statusBarUpdate]) changed. */
    protected fun isAttachmentChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.statusBarUpdate == null) false else old?.statusBarUpdate != new.statusBarUpdate
    }

    /** The signal-done mark ([ChatReplyState.signalDone]) changed. */
    protected fun isSourceChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.signalDone == null) false else old?.signalDone != new.signalDone
    }

    /** The plan text changed; like [hasChangedCards], a set flag also counts. */
    protected fun isReasoningChanged(old: ChatMessage?, new: ChatMessage, changeFlags: Int): Boolean {
        return if (new.planCotText == null) false else old?.planCotText != new.planCotText || ChatListFlagUtils.isFlagSet(
            changeFlags
        )
    }

    /** The event time ([ChatReplyState.eventTime]) changed; like [isReasoningChanged], a set flag also counts. */
    protected fun isTimeChanged(old: ChatMessage?, new: ChatMessage, changeFlags: Int): Boolean {
        // Example: old and new eventTime both 5 with the flag set gives true, with the flag clear
        // gives false; a null new eventTime gives false whatever the flag.
        return if (new.eventTime == null) false else old?.eventTime != new.eventTime || ChatListFlagUtils.isFlagSet(
            changeFlags
        )
    }

    /** The plan title ([ChatReplyState.planTitle]) changed. */
    protected fun isTitleChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.planTitle == null) false else old?.planTitle != new.planTitle
    }

    /** The pages-done mark ([ChatReplyState.pagesDone]) changed. */
    protected fun isEndMarkerChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.pagesDone == null) false else old?.pagesDone != new.pagesDone
    }

    /** The plan label ([ChatReplyState.planCotLabel]) changed. */
    protected fun isImageChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.planCotLabel == null) false else old?.planCotLabel != new.planCotLabel
    }

    /** The web reference text ([ChatReplyState.webRefText]) changed. */
    protected fun isLinkChanged(old: ChatMessage?, new: ChatMessage): Boolean {
        return if (new.webRefText == null) false else old?.webRefText != new.webRefText
    }

    /**
     * Empty by default; subclasses override it to act on status changes.
     */
    open fun onStatusChanged(old: MessageData2?, new: MessageData2?) {
    }
}
