/*
 * Hosts a chat message list inside a FrameLayout, with an inner container that holds the
 * RecyclerView and its two load-more indicators, an optional quick-login bar and a floating
 * jump-to-bottom button. The constructor sets up the RecyclerView's layout manager, decorations,
 * recycled view pool and a ChatScrollManager, which the scroll view model drives. Coroutines on
 * the owner's lifecycle scope then react to three sources: scroll flags fade the jump button in or
 * out, list events trigger scrolling, bottom rechecks or focus clearing, and the current session's
 * load-more state shows the indicators and shifts the RecyclerView's margins. The container's top
 * margin is the login-dependent title height plus a caller-set extra margin, and it is recomputed
 * by setListMargins and on login and logout.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import account.AccountHolder
import app.base.BaseService
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.contentview.ChatContentModel
import com.alrivik.chat_native.contentview.chatlist.ChatInterestViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListEntryKind
import com.alrivik.chat_native.contentview.chatlist.ChatRecycledViewPool
import com.alrivik.chat_native.contentview.chatlist.ChatScrollManager
import com.alrivik.chat_native.contentview.chatlist.ChatScrollRequest
import com.alrivik.chat_native.contentview.chatlist.ChatScrollViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatSessionViewModel
import com.alrivik.chat_native.contentview.chatlist.CustomViewTypeDef
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import com.alrivik.chat_native.contentview.data_model.LoadMoreState
import com.alrivik.chat_native.input.QuickLoginView
import com.alrivik.chat_native.titlebar.view.SimpleTitleBar
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import app.bridge.ChatFeatureSwitch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import logging.LogCategory
import logging.Logger
import settings.AppSettings
import chattheme.ThemeChangeListener
import viewmodelkey.ChatViewModelKey
import viewmodelkey.lazyViewModel
import viewutils.CustomStatusViewUtils

/**
 * 会话消息列表。
 * 头部是登录组件；主体是一个RecyclerView，里面展示着消息和配套的卡片；底部展示着一个回到底部按钮
 */
@SuppressLint("ViewConstructor")
class ChatListView(
    context: Context,
    lifecycle: LifecycleOwner,
    val nativeViewModel: ChatContentModel,
) : FrameLayout(context), ThemeChangeListener {
    private val chatContext = nativeViewModel.chatContext
    private val lifecycleScope = lifecycle.lifecycleScope

    /**
     * Each view model is resolved lazily by key; the getters below cast on every access, so a key
     * bound to another type fails with ClassCastException on first use.
     */
    private val chatListVMLazy = nativeViewModel.lazyViewModel(ChatViewModelKey.ChatList.key())
    private val scrollVMLazy = nativeViewModel.lazyViewModel(ChatViewModelKey.Scroll.key())
    private val chatSessionVMLazy = nativeViewModel.lazyViewModel(ChatViewModelKey.Session.key())
    private val interestVMLazy = nativeViewModel.lazyViewModel(ChatViewModelKey.Interest.key())

    val scrollVM: ChatScrollViewModel get() = scrollVMLazy.value as ChatScrollViewModel
    val chatSessionVM: ChatSessionViewModel get() = chatSessionVMLazy.value as ChatSessionViewModel
    val chatListVM: SingleSessionChatListViewModel get() = chatListVMLazy.value as SingleSessionChatListViewModel
    val interestVM: ChatInterestViewModel get() = interestVMLazy.value as ChatInterestViewModel

    // 下方是UI
    // 让RecyclerView在单独的容器中，和登录组件及JumpToBottomView分开
    private val listContainer = FrameLayout(context)
    internal val chatRecyclerView = ChatRecyclerView(context, nativeViewModel)
    /**
     * Building the scroll manager here reads scrollVM, so the scroll view model is created as soon
     * as this view is constructed.
     */
    private val scrollManager = ChatScrollManager(scrollVM, chatRecyclerView, lifecycleScope, chatContext)

    private var topLoadMoreView: ChatLoadMoreView? = null
    private var bottomLoadMoreView: ChatLoadMoreView? = null

    /**
     * Set to true only by setVerticalAiViewScroll and never cleared in this class; otherwise it
     * appears only in log output.
     */
    private var isScrollList = false

    /**
     * Extra top offset supplied by setListMargins and added on top of the title height in
     * getListTopMargin.
     */
    private var extraTopMargin = 0

    // 列表（ChatRecyclerView）的顶部内边距
    private var listPaddingTop = 0

    private var quickLoginView: QuickLoginView? = null

    private val jumpBottomView = JumpBottomProgressView(
        context,
        lifecycleScope,
        ResourceUtil.getDrawable(R.drawable.icon_ai_chat_jump_to_bottom),
        ResourceUtil.getDrawable(R.drawable.progress_ai_chat),
        "Icon_Black",
        "OnPage_Bg_White",
        ResourceUtil.getDrawable(R.drawable.bg_jump_to_bottom_shadow)
    )

    init {
        DimenUtils.dpToPx(0)

        // At this point extraTopMargin is still 0, so the initial margin is only the login or
        // un-login title height.
        val containerParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also {
            it.topMargin = getListTopMargin()
        }

        addView(listContainer, containerParam)

        chatRecyclerView.setScrollManager(scrollManager)
        chatRecyclerView.id = View.generateViewId()

        // WRAP_CONTENT height with TOP gravity keeps a short list against the top of the
        // container; the load-more collector below rewrites these same params.
        listContainer.addView(chatRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP
        })

        val layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false).apply {
            isItemPrefetchEnabled = true
            // stackFromEnd lays items out from the bottom, so the newest messages are visible
            // without an explicit scroll.
            stackFromEnd = true
        }
        chatRecyclerView.layoutManager = layoutManager

        FirstDrawDecoration.reset()
        val listDecoration = FirstDrawDecoration()
        chatRecyclerView.addItemDecoration(listDecoration)
        val chatListSpaceDecoration = ItemSpacingDecoration(0, 0, 0, null)
        chatRecyclerView.addItemDecoration(chatListSpaceDecoration)

        // 禁止局部刷新动画
        chatRecyclerView.itemAnimator = null

        chatListVM.attachToRecyclerView(chatRecyclerView)

        // The view cache starts at 0 and is raised to the configured size only after the 400 ms
        // delay in the coroutine below.
        chatRecyclerView.setItemViewCacheSize(0)

        // Every ChatQAItemDef view type first gets a cap of 4, and the calls after the loop
        // override it, so their order matters: NormalAnswerFactory ends at 8, DSAnswerFactory
        // stays at 4, MessageMileVex gets 24 and PaaView gets 2.
        val viewPool = ChatRecycledViewPool(chatContext).also { pool ->
            for (itemDef in ChatQAItemDef.entries) {
                pool.setMaxRecycledViews(itemDef.ordinal, 4)
            }
            pool.setMaxRecycledViews(CustomViewTypeDef.MessageMileVex.viewType, 24)
            pool.setMaxRecycledViews(ChatQAItemDef.NormalAnswerFactory.ordinal, 8)
            pool.setMaxRecycledViews(ChatQAItemDef.DSAnswerFactory.ordinal, 4)
            pool.setMaxRecycledViews(CustomViewTypeDef.PaaView.viewType, 2)
        }

        chatListVM.setViewPool(viewPool, lifecycle)

        // The scroll manager listens to scroll events, then receives the layout manager, and only
        // then binds to the view model, so it has both references before any view-model-driven
        // scroll arrives.
        chatRecyclerView.addOnScrollListener(scrollManager)
        scrollManager.setLayoutManager(layoutManager)
        scrollManager.bindViewModel()

        // 列表顶部的分割线
        if (ChatFeatureSwitch.getInstance().chatV2Enable && showTopDivider) {
            val divider = View(context).also {
                it.setBackgroundColor(
                    CustomStatusViewUtils.getColor(R.color.black_80)
                )
            }
            addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(1)).apply {
                topMargin = LOGIN_TOP_HEIGHT
            })
        }

        // Deferred setup. Until it runs, the load-more collector's safe calls on the indicators do
        // nothing, so a loading state emitted within the first 400 ms changes only the list's
        // margins.
        lifecycleScope.launch {
            delay(400L)

            val poolSize = AppSettings.getItemViewCacheSize()

            chatRecyclerView.setItemViewCacheSize(poolSize)

            topLoadMoreView = ChatLoadMoreView(context)
            bottomLoadMoreView = ChatLoadMoreView(context)
            // Index 0 puts the top indicator beneath the RecyclerView in drawing order, while the
            // bottom indicator is appended and draws above it.
            listContainer.addView(topLoadMoreView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LOAD_MORE_HEIGHT).also {
                it.gravity = Gravity.TOP
            })
            listContainer.addView(bottomLoadMoreView, LayoutParams(LayoutParams.MATCH_PARENT, LOAD_MORE_HEIGHT).also {
                it.gravity = Gravity.BOTTOM
            })
            topLoadMoreView?.hideLoading()
            bottomLoadMoreView?.hideLoading()
        }

        // The button starts GONE and is brought to the front so it draws above the list container
        // and the quick-login bar.
        jumpBottomView.addToBottom(this)
        CustomStatusViewUtils.gone(jumpBottomView)

        jumpBottomView.bringToFront()

        // A tap reports the current request id, if the QA container has one, and then asks for a
        // scroll to the bottom of the last item with a null request.
        jumpBottomView.setOnClickListener {
            interestVM.qaContainer.value?.currentRequestId?.let {
                chatContext.resultCardReporter.onJumpToBottom(it)
            }
            scrollVM.notifyScrollToLastItemBottom(null)
        }

        // 根据滚动状态显示或隐藏回到底部按钮
        lifecycleScope.launch {
            // The button shows only when upLoadingFlow is true and downLoadingFlow is false:
            // (true, false) shows it, while (true, true) or (false, x) hides it. combine emits
            // nothing until both flows have produced a value.
            FlowCollectHelper.collectFlow(
                combine(
                    scrollVM.upLoadingFlow,
                    scrollVM.downLoadingFlow
                ) { userScrolling: Boolean, aiScrolling: Boolean ->
                    userScrolling && !aiScrolling
                }.flowOn(Dispatchers.Main.immediate),
                FlowCollector { show ->
                    if (show) {
                        showScrollToBottomView()
                    } else {
                        dismissScrollToBottomView()
                    }
                }
            )
        }

        // 监听列表事件
        lifecycleScope.launch(Dispatchers.Main) {
            // Maps each list event to one action: scroll to the last item, recheck the bottom
            // state, clear child focus, or release stack-from-end.
            chatListVM.sessionEvents.collect { status ->
                when (status) {
                    is ChatListEntryKind.ScrollToBottom -> {
                        scrollVM.notifyScrollToLastItemBottom(ChatScrollRequest)
                    }

                    is ChatListEntryKind.ListChanged -> {
                        scrollManager.recheckBottomState()
                    }

                    is ChatListEntryKind.ClearFocus -> {
                        clearRecyclerFocus()
                    }

                    is ChatListEntryKind.CancelStackFromEnd -> {
                        scrollManager.releaseStackFromEnd()
                    }
                }
            }
        }

        // 加载更多处理
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            // flatMapLatest drops the previous session's load state when the session changes. A
            // null session emits a single (false, false), which hides both indicators and zeroes
            // both margins.
            chatSessionVM.sessionFlow
                .flatMapLatest { session ->
                    if (jumpBottomView.isShowing) {
                        // A jump button that is already visible is rebound to the new session's
                        // selected-message flow.
                        jumpBottomView.show(interestVM.qaContainer, session?.selectedMessageFlow)
                    }
                    session?.loadMoreStateFlow ?: flow { emit(LoadMoreState(false, false)) }
                }
                .collect { loadState ->
                    val isAppendMore = loadState.forwardLoading
                    // Forward loading shows the bottom indicator and reserves LOAD_MORE_HEIGHT
                    // below the list for it. Otherwise the bottom margin returns to 0.
                    if (isAppendMore) {
                        bottomLoadMoreView?.showLoading()
                        (chatRecyclerView.layoutParams as? LayoutParams)?.also {
                            it.gravity = Gravity.BOTTOM
                            it.bottomMargin = LOAD_MORE_HEIGHT
                            chatRecyclerView.layoutParams = it
                        }
                    } else {
                        bottomLoadMoreView?.hideLoading()
                        (chatRecyclerView.layoutParams as? LayoutParams)?.also {
                            it.gravity = Gravity.TOP
                            it.bottomMargin = 0
                            chatRecyclerView.layoutParams = it
                        }
                    }

                    // This block always runs after the forward block and writes the same layout
                    // params; these margins are inside listContainer and are separate from the
                    // container's own top margin.
                    val isPrependMore = loadState.backwardLoading
                    if (isPrependMore) {
                        topLoadMoreView?.showLoading()
                        (chatRecyclerView.layoutParams as? LayoutParams)?.also {
                            it.gravity = Gravity.TOP
                            it.topMargin = LOAD_MORE_HEIGHT
                            chatRecyclerView.layoutParams = it
                        }
                    } else {
                        topLoadMoreView?.hideLoading()
                        (chatRecyclerView.layoutParams as? LayoutParams)?.also {
                            it.gravity = Gravity.TOP
                            it.topMargin = 0
                            chatRecyclerView.layoutParams = it
                        }
                    }
                }
        }

        // The quick-login bar is added directly to this view, not to listContainer, so it sits
        // outside the list's margins.
        updateQuickLoginView(this)
        chatRecyclerView.customDispatchTouchListener = scrollManager
    }

    /**
     * Alpha is reset to 0 before the 248 ms fade-in, and the button accepts taps only once the
     * fade has finished.
     */
    private fun showScrollToBottomView() {
        CustomStatusViewUtils.visible(jumpBottomView)
        jumpBottomView.alpha = 0f
        jumpBottomView.show(interestVM.qaContainer, chatSessionVM.sessionFlow.value?.selectedMessageFlow)
        jumpBottomView.animate().alpha(1f).setDuration(248L).withEndAction {
            jumpBottomView.isClickable = true
        }.start()
    }

    private fun dismissScrollToBottomView() {
        // Clickability is dropped at once so taps during the 124 ms fade-out are ignored; the view
        // becomes GONE only at the end.
        jumpBottomView.isClickable = false
        jumpBottomView.hide()
        jumpBottomView.animate().alpha(0f).setDuration(124L).withEndAction {
            CustomStatusViewUtils.gone(jumpBottomView)
        }.start()
    }

    private fun getListTopMargin(): Int {
        // For example, with a logged-in title height of 150 px and an extra margin of 20 px the
        // result is 170 px; when quick login should show, the un-login height replaces the 150.
        return (if (QuickLoginView.shouldShow()) UN_LOGIN_TOP_HEIGHT else LOGIN_TOP_HEIGHT) + extraTopMargin
    }

    /**
     * 清除列表引入的聚焦
     */
    fun clearListFocus() {
        // Same as clearRecyclerFocus.
        clearRecyclerFocus()
    }

    /**
     * 递归清除列表引入的聚焦
     */
    fun clearRecyclerFocus() {
        // 递归遍历子View，清除焦点
        for (child in chatRecyclerView.children) {
            // Only the RecyclerView's current children are visited; recycled or cached item views
            // are not reached.
            clearFocusRecursively(child)
        }
    }

    /**
     * 判断坐标是否落在回到底部按钮上
     */
    fun isInJumpBottomView(x: Float, y: Float): Boolean {
        // The hit rect is in this view's coordinates and includes the button's translationY, so x
        // and y must be relative to ChatListView; they are truncated to whole pixels.
        val rect = Rect()
        jumpBottomView.getHitRect(rect)
        return rect.contains(x.toInt(), y.toInt())
    }

    private fun setRcViewPaddingBottom(bottom: Int) {
        Logger.log(
            LogCategory,
            "ChatContentView",
            "--update RcViewPaddingBottom setRcViewPaddingBottom bottom: $bottom"
        )
        // An unchanged value returns early, skipping setPadding and the re-layout it requests.
        if (bottom == chatRecyclerView.paddingBottom) return
        chatRecyclerView.setPadding(
            chatRecyclerView.paddingLeft,
            chatRecyclerView.paddingTop,
            chatRecyclerView.paddingRight,
            bottom
        )
        Logger.log(
            LogCategory,
            "ChatContentView",
            "setRcViewPaddingBottom bottom $bottom , isScrollList: $isScrollList"
        )
    }

    fun setChatRecycleListViewPaddingBottom(bottom: Int, source: String = "", flag: Boolean = false) {
        Logger.log(
            LogCategory,
            "ChatContentView", "--update RcViewPaddingBottom " +
                    "setChatRecycleListViewPaddingBottom $bottom"
        )
        // Negative values are clamped, so -12 becomes 0; source and flag do not affect the result.
        setRcViewPaddingBottom(if (bottom < 0) 0 else bottom)
    }

    /**
     * 特殊维护的一个对列表的间距，
     * 此处的间距不包含JumpBottomView的间距
     */
    fun setListMargins(topMargin: Int, paddingTop: Int) {
        // When both values match the stored ones nothing happens. If the container's params are
        // not FrameLayout params, the new values are stored but neither margin nor padding is
        // applied.
        if (extraTopMargin == topMargin && listPaddingTop == paddingTop) return

        extraTopMargin = topMargin
        listPaddingTop = paddingTop

        val param = listContainer.layoutParams as? LayoutParams ?: return
        param.topMargin = getListTopMargin()
        listContainer.layoutParams = param

        // Disabling clipToPadding lets items scroll through the top padding area instead of being
        // cut off at it.
        chatRecyclerView.clipToPadding = false
        chatRecyclerView.setPadding(
            chatRecyclerView.paddingLeft,
            listPaddingTop,
            chatRecyclerView.paddingRight,
            chatRecyclerView.paddingBottom
        )
    }

    /**
     * The offset also moves the area tested by isInJumpBottomView.
     */
    fun setJumpBottomTranslationY(value: Float) {
        jumpBottomView.translationY = value
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The account listener is registered and unregistered only when the quick-login listen
        // setting is on; the setting is read separately on attach and on detach.
        if (AppSettings.isQuickLoginListenEnabled()) {
            AccountHolder.addListener(lifecycleListener)
        }
    }

    override fun onDetachedFromWindow() {
        chatContext.themeManager.removeListener(this)
        if (AppSettings.isQuickLoginListenEnabled()) {
            AccountHolder.removeListener(lifecycleListener)
        }
        super.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        // After state restore the list view model is told the list changed so it can refresh.
        chatListVM.notifyListChanged()
    }

    fun setVerticalAiViewScroll(isCanScrollList: Boolean = false) {
        Logger.log(
            LogCategory,
            "ChatContentView",
            "--update RcViewPaddingBottom setVerticalAiViewHeight isCanScrollList: $isScrollList"
        )
        // Only true does anything, marking the list scrollable and smooth-scrolling one pixel
        // upward; false only logs, and the logged bottom is this view's View.bottom.
        if (isCanScrollList) {
            isScrollList = true
            chatRecyclerView.smoothScrollBy(0, -1)
        }
        Logger.log(
            LogCategory,
            "ChatContentView",
            "--update RcViewPaddingBottom setVerticalAiViewHeight bottom: $bottom , isCanScrollList: $isCanScrollList"
        )
    }

    override fun onThemeChanged(theme: ThemeType) {
        // Visible ChatQAContainerView children are re-themed directly, and notifyDataSetChanged
        // then rebinds every item, including off-screen ones, when they are next shown.
        for (i in 0 until chatRecyclerView.childCount) {
            (chatRecyclerView.getChildAt(i) as? ChatQAContainerView)?.onThemeChanged()
        }
        jumpBottomView.applyColors()
        chatRecyclerView.adapter?.notifyDataSetChanged()
        quickLoginView?.onThemeChanged()
    }

    private val lifecycleListener = object : BaseService() {
        override fun onLogin() {
            // Hides the bar and recomputes the container's top margin; assigning the same params
            // object back triggers a re-layout.
            quickLoginView?.setVisibility(View.GONE)
            (listContainer.layoutParams as? LayoutParams)?.also {
                it.topMargin = getListTopMargin()
            }
            listContainer.layoutParams = listContainer.layoutParams
        }

        override fun onLogout() {
            // Re-runs the quick-login setup, which shows or creates the bar when it should appear.
            updateQuickLoginView(this@ChatListView)
        }
    }

    private fun updateQuickLoginView(layout: FrameLayout?) {
        // When the bar should not show, this returns without hiding an existing bar or changing
        // the margin.
        if (!QuickLoginView.shouldShow()) {
            return
        }
        // The bar is created and added only once at 44 dp below the title bar; later calls just
        // make it visible again.
        if (quickLoginView == null) {
            quickLoginView = QuickLoginView(nativeViewModel.chatContext, context)
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(44))
            lp.topMargin = SimpleTitleBar.getTitleBarHeight()
            lp.gravity = Gravity.TOP
            layout?.addView(quickLoginView, lp)
        } else {
            quickLoginView?.setVisibility(VISIBLE)
        }

        val param = listContainer.layoutParams
        (param as? LayoutParams)?.also {
            val targetTopMargin = getListTopMargin()
            // The params are reassigned only when the margin actually changes, which avoids a
            // needless re-layout.
            if (it.topMargin != targetTopMargin) {
                it.topMargin = targetTopMargin
                listContainer.layoutParams = listContainer.layoutParams
            }
        }
    }

    companion object {
        private val ITEM_DECORATION_MARGIN_TOP = 0
        /**
         * These sizes are read from resources when the companion is first initialized, not per
         * view.
         */
        private val ITEM_DECORATION_MARGIN_BOTTOM = ResourceUtil.getDimension(R.dimen.chat_qa_margin_rv_bottom).toInt()
        val ITEM_DECORATION_MARGIN_GAP = ResourceUtil.getDimension(R.dimen.chat_qa_margin_rv_gap).toInt()

        /**
         * Height of each load-more indicator and of the margin reserved for it while loading.
         */
        val LOAD_MORE_HEIGHT = DimenUtils.dpToPx(48)

        private val LOGIN_TOP_HEIGHT = SimpleTitleBar.getTitleBarHeight()
        private val UN_LOGIN_TOP_HEIGHT = SimpleTitleBar.getUnLoginTitleBarHeight()

        fun getLoginTopHeight() = LOGIN_TOP_HEIGHT

        /** The gap between the message shells of one QA (ChatEmbedListView): the list's item gap. */
        fun getItemSpacing() = ITEM_DECORATION_MARGIN_GAP

        /**
         * 是否展示列表顶部的这个分割线
         */
        var showTopDivider = false

        /**
         * Debug switch: answers also go to the debug message factory, which shows the bottom
         * toolbar. Off until set.
         */
        var isEnableBottomToolbar = false

        /** The debug switch as the debug message factory reads it ([isEnableBottomToolbar]). */
        fun isDebugMode(): Boolean = isEnableBottomToolbar
    }

    private fun clearFocusRecursively(view: View) {
        // The input is disabled on every view visited, not only on those that had focus.
        chatListVM.inputEnabled = false
        // 检查当前 View 是否有焦点，如果有则清除
        if (view.hasFocus()) {
            // Clearing focus on a view also clears it within its subtree, so the recursion
            // descends only into views without focus.
            view.clearFocus()
        } else if (view is ViewGroup) {
            // 如果当前 View 是一个容器，递归遍历子 View
            for (child in view.children) {
                clearFocusRecursively(child)
            }
        }
    }

    fun getChatRecyclerView(): ChatRecyclerView {
        // Returns the same instance as the internal chatRecyclerView property.
        return chatRecyclerView
    }

}
