/*
 * Hosts one question-and-answer group as a RecyclerView item. It stacks an embedded message list,
 * a full-size click mask and, when enabled, a 1-pixel divider. The view binds to a
 * ChatQAContainerViewModel and forwards that model's add, reset and remove callbacks to the
 * embedded list. It shows the mask while the edit helper is not idle, and a tap on the mask
 * toggles the group's selection. Once attached under a parent RecyclerView, it tracks how much of
 * itself lies vertically inside that list and reports a finished-display event when the answer is
 * COMPLETE.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.bridge2.AiOfficeManagerProvider
import app.chat.report.ChatCommonReporter
import app.chat.tracking.ReadProgressTracker as ReadCompletionTracker
import app.chat.util.getColor
import app.chat.util.hide
import app.chat.util.show
import chatcard.cardProvider
import com.bririlin.browser.R
import com.bririlin.qc.api.QcQAUIState
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.BaseDataBindingView
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import util.DimenUtil

class ChatQAContainerView(context: Context,
                          private val chatListVM: SingleSessionChatListViewModel): BaseDataBindingView<ChatQAContainerViewModel>(context,chatListVM.lifecycle),
    MessageListListener, View.OnClickListener{
    /**
     * Created in onCreate. Every lifecycle and callback method here reaches it directly, so none
     * of them may run before onCreate.
     */
    private lateinit var containerView: ChatEmbedListView
    /**
     * Added after the message list with match_parent in both directions, so while visible it sits
     * on top and takes every tap meant for the messages.
     */
    lateinit var handleSelectMaskView:View
    /**
     * Rebuilt on every attach to a window, so its finished flag lasts only for one attachment.
     */
    lateinit var readCompletionTracker: ReadCompletionTracker
    /** The top divider, when the list shows one; its colour follows the theme. */
    private var topDivider: View? = null

    override val unBindWhenDetach: Boolean
        get() = false

    override fun onCreate() {
        super.onCreate()
        // -1 is match_parent width and -2 is wrap_content height, so the item grows with its
        // messages.
        layoutParams = RecyclerView.LayoutParams(-1,-2)
        val factory = MessageMileVexFactory(chatListVM.chatContext.cardProvider)
        containerView = ChatEmbedListView(context,chatListVM,factory)
        val chatQAContainerLP = FrameLayout.LayoutParams(-1,-2)
        addView(containerView,chatQAContainerLP)
        handleSelectMaskView = View(context).apply {
            visibility = GONE
            setOnClickListener(this@ChatQAContainerView)
        }
        addView(handleSelectMaskView, FrameLayout.LayoutParams(-1,-1))
        // The divider is added last, so it draws over both the list and the mask at the top edge.
        if(AiOfficeManagerProvider.getInstance().isEnabled() && ChatListView.showTopDivider) {
            val divider = View(context).apply {
                setBackgroundColor(getColor(R.color.black_80))
            }
            addView(divider, FrameLayout.LayoutParams(-1,DimenUtil.getDimen(1)))
            topDivider = divider
        }
    }

    /** The theme changed: the divider takes the colour of the new theme. */
    fun onThemeChanged() {
        // Does nothing when the divider was never created.
        topDivider?.setBackgroundColor(getColor(R.color.black_80))
    }

    override fun onDestroy() {
        super.onDestroy()
        containerView.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        containerView.onDetach()
    }

    override fun onRecycle() {
        super.onRecycle()
        containerView.onRecycled()
        // Clearing the listener stops a recycled view from receiving message callbacks from the
        // view model it no longer shows.
        viewModel?.setListener(null)
    }

    override fun afterBind() {
        containerView.unbindShells()
    }

    override fun onAttach(viewModel: ChatQAContainerViewModel) {
        super.onAttach(viewModel)
        containerView.onAttached()
    }

    override fun onBind(viewModel: ChatQAContainerViewModel) {
        viewModel.currentRequestId
        // The listener is set before the full reset below, so later add and remove events reach
        // this view.
        viewModel.setListener(this)
        onMessagesReset(viewModel,viewModel.modelsFlow.value)
        containerView.markBinding()
        afterBind()
        viewModel.syncInterestIndex()
        // Lasts as long as the binding. Any non-idle edit state shows the mask, so taps then
        // select the whole group instead of reaching a message.
        viewModel.chatListScope.launchWithBinding {
            viewModel.getChatContext().editHelper.state.collect {
                if(!viewModel.getChatContext().editHelper.isIdle()) {
                    show(handleSelectMaskView)
                }else {
                    hide(handleSelectMaskView)
                }
            }
        }
    }
    override fun onMessageAdded(index: Int,qaContainerVM: ChatQAContainerViewModel, vm: BaseChatMessageViewModel) {
        containerView.insertAndBind(index,qaContainerVM, vm)
    }

    override fun onMessagesReset(qaContainerViewModel: ChatQAContainerViewModel,list: List<BaseChatMessageViewModel>) {
        containerView.updateList(qaContainerViewModel, list)
    }

    override fun onMessageRemoved(index: Int,qaContainerVM: ChatQAContainerViewModel, vm: BaseChatMessageViewModel) {
        containerView.bindShellView(index, qaContainerVM, vm)
    }

    override fun onClick(v: View?) {
        if(v == handleSelectMaskView) {
            val qaContainerVM = viewModel ?: return
            // Flips the current selection: selected becomes unselected and the reverse.
            if(qaContainerVM.selectedFlow.value) {
                qaContainerVM.setSelected(false)
            }else {
                qaContainerVM.setSelected(true)
            }
        }
    }
    // 挂在父 RecyclerView 上的滚动监听
    private var scrollListener: RecyclerView.OnScrollListener? = null
    // 父 View 不是 RecyclerView 时返回 null
    private fun getChatRecyclerView(): RecyclerView? {
        // Only the direct parent is checked, so a RecyclerView further up the hierarchy is not
        // found.
        return parent as? RecyclerView
    }
    // 获取当前可视区域信息
    fun getCurrentVisibleInfo(): ReadCompletionTracker.VisibleInfo {
        // Without a RecyclerView the info is flagged invalid, with top and bottom 0 and the full
        // height.
        val recyclerView = getChatRecyclerView()
            ?: return ReadCompletionTracker.VisibleInfo(
                0,
                0,
                height,
                true // 无 RecyclerView 视为无效
            )

        // 计算 ChatQAContainerView 在窗口坐标系中的位置
        val containerLoc = IntArray(2)
        getLocationInWindow(containerLoc)
        val containerTop = containerLoc[1]
        val containerBottom = containerTop + height

        // 计算 RecyclerView 的可视区域（X轴忽略，仅Y轴）
        val recyclerViewLoc = IntArray(2)
        recyclerView.getLocationInWindow(recyclerViewLoc)
        val recyclerViewTop = recyclerViewLoc[1]
        val recyclerViewBottom = recyclerViewTop + recyclerView.height

        // 只取 Y 轴交叠部分（忽略 X 轴）
        val visibleTop = maxOf(containerTop, recyclerViewTop)
        val visibleBottom = minOf(containerBottom, recyclerViewBottom)

        return ReadCompletionTracker.VisibleInfo(
            visibleTop,
            visibleBottom,
            height,
            false
        )
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 初始化 ReadCompletionTracker
        readCompletionTracker = ReadCompletionTracker(
            { handleAnswerComplete() },
            { _, _, _ -> }
        )
        listenToScrollEvents()
        post { trackReadProgress() }
    }

    private fun listenToScrollEvents() {
        val recyclerView = parent as? RecyclerView
        if (recyclerView == null) {
            val qaContainerVM = viewModel
            val askText = qaContainerVM?.getCurrentChatQA()?.data?.questions?.getOrNull(0)?.content
            ULog.e("ChatQAContainerView", "注册滚到监听失败,「$askText」 parentView !is RecyclerView，parent: ${parent?.javaClass?.simpleName}")
            return
        }

        // Reused if still present. Detach clears it, so each new attachment normally creates a new
        // one.
        if (scrollListener == null) {
            scrollListener = ContainerScrollListener(this)
        }
        recyclerView.addOnScrollListener(scrollListener!!)

        // 监听回答完成状态
        if (!readCompletionTracker.isFinished()) {
            viewHolderScope.launchWithBinding {
                val qaContainerVM = viewModel ?: return@launchWithBinding
                // Re-checks visibility each time the state is COMPLETE, so an answer that finishes
                // while already on screen can count without a scroll. If there is no current QA,
                // nothing is collected.
                qaContainerVM.getCurrentChatQA()?.state?.collect {
                    if (it.mainState == QcQAUIState.MainState.COMPLETE) {
                        val askText = viewModel?.getCurrentChatQA()?.data?.questions?.getOrNull(0)?.content
                        ULog.i("ChatQAContainerView", "onAttachedToWindow,「$askText」 answer state: COMPLETE")
                        readCompletionTracker.updateVisibleInfo(getCurrentVisibleInfo())
                    }
                }
            }
        }
    }

    // 按当前可视区域更新完读判断
    private fun trackReadProgress() {
        readCompletionTracker.updateVisibleInfo(getCurrentVisibleInfo())
    }

    // 完读回调：回答已完成时上报并标记完成
    private fun handleAnswerComplete() {
        val qaContainerVM = viewModel ?: return
        // The tracker may call back before the answer completes. Then nothing is reported and the
        // tracker stays unfinished, so a later visibility update can trigger the check again.
        if (qaContainerVM.getCurrentChatQA()?.state?.value?.mainState == QcQAUIState.MainState.COMPLETE) {
            reportAnswerFinishDisplayAt(qaContainerVM)
            // Marking after the report stops further checks of isFinished() within this
            // attachment.
            readCompletionTracker.markFinished()
        }

    }
    private fun reportAnswerFinishDisplayAt(qaViewModel: ChatQAContainerViewModel){
        val answerItems = qaViewModel.getCurrentChatQA()?.data?.answers
        // A missing request id is sent as an empty string. The answer list may be null and is
        // passed to the helpers unchanged.
        qaViewModel.getChatContext().getResultCardReporter().
        reportAnswerFinishDisplay(qaViewModel.getCurrentChatQA()?.qaUiState?.requestId ?:"",
            ChatCommonReporter.collectMultiLoadTypes(answerItems),
            ChatCommonReporter.getNetworkFlag(answerItems) ,
            ChatCommonReporter.findSignalPostScene(answerItems),
            ChatCommonReporter.collectAnswerTypes(answerItems))
        val askText = qaViewModel.getCurrentChatQA()?.data?.questions?.getOrNull(0)?.content
        ULog.i("ChatQAContainerView", "完读打点触发: $askText")
    }
    // 视图分离时清理监听（严禁遗漏，避免内存泄漏）
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removal works only if the parent is still a RecyclerView at this point. The field is
        // cleared either way.
        scrollListener?.let {
            (parent as? RecyclerView)?.removeOnScrollListener(it)
            scrollListener = null
        }
    }

    fun attachToGroup(viewGroup: ViewGroup) {
        // Hands the given group to the embedded list to decorate its message shells.
        containerView.decorateMessageShells(viewGroup)
    }

    /**
     * A copy of this container drawn off the list (the share snapshot): its message shells show
     * their content as they do once attached.
     */
    fun prepareSnapshot() {
        // Uses the same embedded-list hook as onAttach, without the base attach step or a view
        // model.
        containerView.onAttached()
    }
}
