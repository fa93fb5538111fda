/*
 * Drives the shared behaviour of cloud drive cards in a chat answer: it reads the first interest
 * text, the first question, the search source, the request id and the session id from the block
 * handler's message view model, sends stat events through ControlEventHub, and tracks whether the
 * card counts as visible. setupVisibilityStateListener computes a first visibility value, reports
 * it, then launches a collector on blockHandler.coroutineScope that reports later changes.
 * onUnbind cancels that collector and clears visibleFlag and the once-only report flag, so a
 * recycled holder starts fresh. Theme changes reapply the day or night background on the
 * subclass's content view.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import clouddrive.flutter.CloudDriveFlutterHelper
import com.alibaba.fastjson.JSON
import com.bririlin.browser.R
import com.bririlin.qc.net.iframePath
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.ChatInterestViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

/**
 * Base class for Cloud Drive related cards
 * Provides cloud drive specific common functionality
 */
abstract class BaseCloudDriveCardHolder<VM : CardViewModel2>(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<VM>(rootView, quarkCustomBlockHandler) {

    /**
     * Holds the collector started by setupVisibilityStateListener. It is cancelled before a new
     * one is launched and again in onUnbind.
     */
    private var visibilityJob: Job? = null

    protected abstract fun getContentView(): View?

    // 是否埋点事件已上报
    private var reported = false

    /**
     * Takes the first answer whose type equals iframePath and returns at most 100 characters of
     * its text. It returns an empty string when answers is null, when no answer matches, or when
     * the text is null.
     */
    protected fun getFirstInterestText(): String {
        //获取回复内容了
        val qcUnit = blockHandler.messageViewModel.chatQA.data
        val firstInterest = qcUnit.answers?.firstOrNull { it.type == iframePath }?.text
        return firstInterest?.take(100) ?: ""
    }

    /**
     * Skips questions with null or empty content. A 250-character first question comes back as its
     * first 100 characters, and with no such question the result is an empty string.
     */
    protected fun getFirstNonEmptyText(): String {
        //获取第一组搜索的 问题
        val qcUnit = blockHandler.messageViewModel.chatQA
        val responses = qcUnit.data.questions
        val firstNonEmpty = responses?.firstOrNull { !it.content.isNullOrEmpty() }?.content
        return firstNonEmpty?.take(100) ?: ""
    }

    protected fun getSearchSource(): String {
        //获取搜索来源 无问题则是用户搜
        val qcUnit = blockHandler.messageViewModel.chatQA
        val responses = qcUnit.data.questions
        val firstResponse = responses?.firstOrNull { !it.content.isNullOrEmpty() }
        // The elvis return gives "user_search" at once when no question has content or when that
        // question's metaData is null.
        val extraJson = firstResponse?.metaData ?: return "user_search"

        if (extraJson.isNotEmpty()) {
            try {
                val jsonObject = JSON.parseObject(extraJson)
                // Only an is_default_query value of "1" yields "home_rec". A missing key, any
                // other value or a null parsed object falls through to the default.
                if (jsonObject?.getString("is_default_query") == "1") {
                    return "home_rec"
                }
            } catch (e: Exception) {
                // 解析失败，如果也不是 is_default_query=1，则默认为 user_search
            }
        }

        // 如果 extra_json 为空，或者解析成功但 is_default_query 不是 "1"，则为 user_search
        return "user_search"
    }

    protected fun getRequestId2(): String {
        val qcUnit = blockHandler.messageViewModel.chatQA
        // Read on each call, so every event carries the request id the QA state holds at that
        // moment.
        val reqId = qcUnit.qaUiState.requestId
        return reqId
    }


    protected fun getChatSessionId(): String {
        val chatContext = blockHandler.messageViewModel.chatContext
        val chatSessionId = chatContext.sessionId
        return chatSessionId ?: ""
    }

    /**
     * Resolved on every access rather than cached, so it always follows the handler's current
     * message view model.
     */
    protected val chatContext: ChatContext
        get() {
            val quarkCustomBlockHandler = blockHandler
            return quarkCustomBlockHandler.messageViewModel.chatContext
        }

    /**
     * Null means not yet computed or reset by onUnbind, and isHolderVisible treats it as not
     * visible.
     */
    protected var visibleFlag: Boolean? = null

    /**
     * Layout applier
     */
    protected open fun applyLayoutParams(rootView: FrameLayout) {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rootView.layoutParams = params
    }

    /**
     * Only the bottom edge can get padding, and only when hasBottomPadding is true. Because that
     * defaults to false, the base class pads nothing.
     */
    protected open fun applyPadding(rootView: FrameLayout) {
        rootView.setPadding(
            0,
            0,
            0,
            if (hasBottomPadding) MarkdownThemeColors.DEFAULTS.paddingVertical else 0
        )
    }

    protected open val hasBottomPadding: Boolean
        get() = false

    /**
     * Whether to enable visibility tracking (default yes)
     * Subclasses can set to false when no tracking is needed
     */
    protected open fun isTrackingEnabled(): Boolean {
        return true
    }

    /**
     * Card visibility updated callback (subclass implements specific reporting logic)
     * Only called when trackingEnabled is true
     */
    protected open fun onVisibilityChanged(visibleToUser: Boolean) {
        // subclass implements
    }

    /**
     * Track event util (supports reporting repeatedly)
     */
    protected fun trackEvent(spmD: String, eventName: String, params: Map<String, String>?) {
        // The spm is built from four segments with spmD last, the same way trackEventOnce builds
        // it.
        val event = StatEvent.ofWithArg(
            this.chatContext.windowKey,
            eventName,
            StrUtil.concat4("a2s0k", "ai_chat", "search", spmD),
            "clouddrive"
        )

        // Base params come first, then req_id, then the caller's params. A caller key such as
        // req_id therefore overwrites the value set here.
        val custom = this.chatContext.buildBaseParams()
        custom["req_id"] = getRequestId2()
        params?.let {
            custom.putAll(params)
        }

        val listener = ControlEventHub.listener
        // Sent as a click with code 19999 on every call, with no deduplication.
        listener.onClick(19999, event, custom)
    }

    /**
     * Track event util (only supports reporting once)
     */
    protected fun trackEventOnce(spmD: String, eventName: String, params: Map<String, String>?) {
        // The flag is cleared only in onUnbind, so at most one exposure is sent per binding. It is
        // set before the event is built, so a later exception still counts as reported.
        if (reported) {
            return
        }
        reported = true

        val event = StatEvent.ofWithArg(
            this.chatContext.windowKey,
            eventName,
            StrUtil.concat4("a2s0k", "ai_chat", "search", spmD),
            "clouddrive"
        )

        val custom = this.chatContext.buildBaseParams()
        custom["req_id"] = getRequestId2()
        params?.let {
            custom.putAll(params)
        }

        val listener = ControlEventHub.listener
        // Reported as a page exposure rather than a click, unlike trackEvent.
        listener.onPageExpose(event, custom)
    }

    protected fun setupVisibilityStateListener() {
        // With tracking off there is no initial callback and no collector, and visibleFlag keeps
        // its current value.
        if (!isTrackingEnabled()) return

        val interestVM = blockHandler.messageViewModel.chatInterestVModel
        val qaContainer = blockHandler.messageViewModel.qaContainer
        val viewModel = blockHandler.messageViewModel

        // 设置【首次】可视状态
        visibleFlag = isCardVisible(interestVM, qaContainer, viewModel)
        // The first callback fires even when the result is false, so a subclass always receives a
        // starting state.
        onVisibilityChanged(visibleFlag == true)

        // 订阅 qaContainer 的变化，更新卡片可视状态
        // 切换到新 job
        visibilityJob?.cancel()
        // Collection starts whatever the first check finds. Any earlier job
        // is cancelled first, so a repeated setup never leaves two collectors updating the
        // same holder.
        visibilityJob = blockHandler.coroutineScope.launch {
                // Each emission only triggers a recheck against the qaContainer captured at setup,
                // and newState itself is not read.
                interestVM.qaContainer.collect { newState ->
                    val isActive = isCardVisible(interestVM, qaContainer, viewModel)
                    // The comparison and callback run on Main, so visibleFlag and the subclass's
                    // reporting stay on one thread. The callback fires only on a change, so true
                    // followed by true reports nothing.
                    withContext(Dispatchers.Main) {
                        if (visibleFlag != isActive) {
                            visibleFlag = isActive
                            onVisibilityChanged(isActive)
                        }
                    }
                }
        }
    }

    private fun isCardVisible(
        interestVM: ChatInterestViewModel,
        qaContainerVM: ChatQAContainerViewModel,
        cardVM: MarkDownMessageViewModel
    ): Boolean {
        // 比对 qaContainer 是否相同
        val qaContainerMatch = interestVM.qaContainer.value == qaContainerVM

        // 检查是否存在 topicInfo
        // (the answer shows the topic banner while its session is the topic manager's current topic)
        val hasTopic = cardVM.chatSession.getChatViewModel().getTopicModel().isCurrentTopic(cardVM.chatSession.sessionFlow.value?.sessionId)

        // For example, matching containers with a current topic give false, and so do mismatched
        // containers without a topic.
        return qaContainerMatch && !hasTopic
    }

    protected fun releaseResources() {
        // The only work here is showing the helper's task-ended toast.
        CloudDriveFlutterHelper.showTaskEndedToast()
    }

    protected open fun applyBackground(isNight: Boolean) {
        val contentView = getContentView()
        // Does nothing when getContentView returns null.
        contentView?.setBackgroundResource(if (isNight) getNightBackgroundResId() else getNormalBackgroundResId())
    }

    protected open fun getNormalBackgroundResId(): Int {
        return R.drawable.bg_chat_file_response_simple_card
    }

    protected open fun getNightBackgroundResId(): Int {
        return R.drawable.bg_chat_clouddrive_search_album_card_night
    }

    override fun onUnbind() {
        super.onUnbind()
        // The reset lets a rebound holder compute visibility again and send its once-only exposure
        // again.
        visibleFlag = null
        reported = false
        visibilityJob?.cancel()
        visibilityJob = null
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        // The background is reapplied after the base class has handled the theme.
        applyBackground(theme.isNightMode)
    }

    companion object {
        /**
         * 判断卡片是否可见
         */
        @JvmStatic
        fun isHolderVisible(holder: BaseCloudDriveCardHolder<*>): Boolean {
            // A static entry point that callers outside the subclass can use to read visibleFlag.
            return holder.visibleFlag == true
        }
    }
}
