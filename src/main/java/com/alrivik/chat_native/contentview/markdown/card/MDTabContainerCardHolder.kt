/*
 * Shows a markdown card as a row of switchable tabs and connects it to the message's view models
 * and reporting. layoutContent builds the tab page view, and bindViewModel feeds it the tabs of a
 * TabContainerViewModel and picks the selected one. Each tab choice refreshes the card's copy
 * content through updateCopyContent. When the user switches tabs, updateRange reports the click
 * and prepares a request that stores the chosen tab id. That request is sent at once if the answer
 * is finished, or kept in pendingTabTask until a later bind sees the finished state.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.DimensionHelper
import app.util.AppContext
import com.alrivik.chat_native.contentview.chatlist.MessageState
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.BaseMarkdownRenderer
import com.alrivik.chat_native.contentview.markdown.ChatMarkdownFactory
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.MDTabPageContainerView
import com.ucweb.common.util.thread.ThreadManager
import io.noties.markwon.recycler.opt.MarkwonAdapter
import app.chat.model.ServiceHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import userextra.ExtraPayload
import userextra.ExtraPayloadBuilder
import userextra.MessageUserExtraRequestBody

/**
 * 容器类型卡片 Holder - 支持多 Tab 切换显示
 *
 * 卡片名称: MDTabContainerCardHolder
 *
 * 数据类: [TabContainerData]
 * ViewModel: [TabContainerViewModel]
 */
class MDTabContainerCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler), CardHost {

    private var tabContainerView: MDTabPageContainerView? = null

    private var tabViewModel: TabContainerViewModel? = null
    /**
     * Set on the first bind, so the tab display summary is reported at most once per holder
     * instance.
     */
    private var summaryReported = false

    /**
     * Holds the latest tab-selection request made while the answer was still streaming; a newer
     * selection replaces it, so only the last one is sent.
     */
    private var pendingTabTask: Runnable? = null
    /**
     * Guards pendingTabTask between the caller of updateRange and the executor thread that runs
     * the queued task.
     */
    private val lock = Any()
    override fun getViewModel3(): MarkDownMessageViewModel = this.blockHandler.messageViewModel
    override fun getScope(): CoroutineScope = this.blockHandler.coroutineScope

    /**
     * Builds a card-type summary from every [(tag)] marker in the content, mapping each tag
     * through blockHandler.getCardType and joining the results with ';'. Blank input gives "empty"
     * and content with no markers gives "text". For example, "intro [(chart)] then [(table)]"
     * yields the card types for chart and then table, in that order.
     */
    fun summarizeContent(content: String): String {
        if (content.isBlank()) return "empty"
        val tokens = mutableListOf<String>()
        for (match in tagRegex.findAll(content)) {
            if (match.groupValues.size > 1) {
                val tag = match.groupValues[1].trim()
                tokens.add(blockHandler.getCardType(tag))
            }
        }

        return if (tokens.isNotEmpty()) tokens.joinToString(";") else "text"
    }

    private fun updateCopyContent(newContent: String?) {
        val firstTabContent = tabViewModel?.cardContent
        // Finished messages that have no copy content yet are updated on the main thread
        val isCollapsed =
            !((firstTabContent != null && firstTabContent.isNotEmpty()) || !getViewModel3().messageStateFlow.value.qaState.isFinish())
        // Any other case, a streaming message or a tab that already has content, runs on
        // Dispatchers.Default. The launched block reads tabViewModel again, so it writes into
        // whichever view model is bound when it runs.
        getScope().launch(if (isCollapsed) Dispatchers.Main.immediate else Dispatchers.Default) {
            tabViewModel?.cardContent = expandCardRefs(newContent)
            val copyContent = tabViewModel?.cardContent
            // Visibility and expansion are only ever switched on here; blank content leaves the
            // card's earlier state untouched.
            if (!copyContent.isNullOrBlank()) {
                tabViewModel?.setCardVisible(true)
                tabViewModel?.cardState?.setExpanded(true)
            }
        }
    }


    /**
     * Called when the selection moves from preIndex to currentTabIndex; a negative preIndex means
     * there was no earlier tab and reports an empty previous title.
     */
    override fun updateRange(preIndex: Int, currentTabIndex: Int) {
        this.blockHandler.messageViewModel.singleSessionVModel.cancelStackFromEnd()
        // Once set, this flag stays true, since nothing in this holder resets it.
        tabViewModel?.tabSelectionLocked = true
        // The click is reported only when a current request id exists; the new tab's content is
        // summarised into card types for that report.
        blockHandler.messageViewModel.qaContainer.currentRequestId?.let {
            val preTab = if (preIndex >= 0) (tabViewModel?.tabContainerData?.tabs?.get(preIndex)?.tabTitle ?: "") else ""
            val currentTab = tabViewModel?.tabContainerData?.tabs?.get(currentTabIndex)?.tabTitle ?: ""
            val content = tabViewModel?.tabContainerData?.tabs?.get(currentTabIndex)?.content ?: ""
            val cardTypes = summarizeContent(content)
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardTabClick(
                it,
                preTab,
                currentTabIndex.toString(),
                currentTab,
                cardTypes
            )
        }
        // The tab id, card id, session and request values are read now and captured by the task,
        // so a task that runs later still sends the selection made at this moment.
        val curTabList = tabViewModel?.tabContainerData?.tabs?.get(currentTabIndex)?.tabId
        tabViewModel?.selectedTabIndex = currentTabIndex

        val requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId
        val session = blockHandler.messageViewModel.chatSession.sessionFlow.value
        val sessionId = session?.sessionId
        val cardId = tabViewModel?.getCardId()
        val msgId = this.blockHandler.messageViewModel.chatQA.qaUiState.requestId
        // The task checks the finished state again when it runs and does nothing if the answer is
        // not finished; with a null card id it sends an empty payload map.
        val task = Runnable {
            if (getViewModel3().messageStateFlow.value.qaState.isFinish()) {
                val builder = ExtraPayloadBuilder()
                builder.setType("selectedTab")
                builder.put("selected_tab", curTabList ?: "")
                val extra = builder.build()
                val data = buildMap {
                    if (cardId != null) {
                        put(cardId, listOf(extra))
                    }
                }
                val body = MessageUserExtraRequestBody(
                    msgId, requestId, sessionId,
                    ExtraPayload(data)
                )
                ServiceHolder.getService().getEventService().fetchDetail(
                    msgId,
                    body,
                    UserExtraResponseHandler()
                )
            }
        }

        // For a finished answer, any queued request is dropped and this one is sent on the
        // executor. While the answer is still streaming, the request is queued, replacing any
        // earlier one, until bindViewModel runs it.
        if (getViewModel3().messageStateFlow.value.qaState.isFinish()) {
            synchronized(lock) {
                pendingTabTask = null
            }
            ThreadManager.getExecutor().execute(task)
        } else {
            synchronized(lock) {
                pendingTabTask = task
            }
        }
    }


    override fun createViewHolder(
        context: Context,
        messageAttachedCardId: Int
    ): MarkdownViewHolderPair {
        // Each call creates a fresh extension view model and registers it in the message's widget
        // list. It then sets skipAutoUpdate on the block handler before building the card-aware
        // markdown holder bound to the current tabViewModel.
        val extensionViewModel = MarkDownExtensionVM(
            AppContext.getAppContext(),
            blockHandler.coroutineScope,
            blockHandler,
            blockHandler.messageViewModel
        )
        this.blockHandler.messageViewModel.widgets.add(extensionViewModel)
        blockHandler.skipAutoUpdate = true
        val markdownHolder = ChatMarkdownFactory.createHolderWithCards(
            context,
            this.blockHandler,
            extensionViewModel,
            MarkdownConfig.getDefaults(),
            object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // Forwards to the holder's current long-click listener at click time; a
                    // missing listener counts as not handled.
                    return longClickListener?.onLongClick(v) == true
                }
            },
            tabViewModel,
        )
        extensionViewModel.setActiveRenderer(markdownHolder)
        extensionViewModel.setTypeWriterCallback(object : MarkDownExtensionVM.TypeWriterCallback {
            // Remembers the last rendered pair, so a repeated content and completion flag does not
            // render twice; a change in either one still renders.
            private var lastContent: String? = null
            private var lastIsComplete = false
            override fun onContentUpdate(content: String, isComplete: Boolean) {
                if (content.isBlank()) return
                // Skip repeated updates
                if (lastContent == content && lastIsComplete == isComplete) {
                    return
                }
                lastContent = content
                lastIsComplete = isComplete
                // Rendering goes through the main dispatcher, running immediately when already on
                // the main thread.
                blockHandler.coroutineScope.launch(Dispatchers.Main.immediate) {
                    markdownHolder.render(content, isComplete, false)
                }
            }
        })
        return MarkdownViewHolderPair(markdownHolder, extensionViewModel)
    }

    override fun layoutContent(rootView: FrameLayout) {
        val context = rootView.context

        tabContainerView = MDTabPageContainerView(context, this).apply {
            // Bottom padding of 16, converted to pixels by DimensionHelper.
            setPadding(0, 0, 0, DimensionHelper.toIntPx(16f))
            // On a tab tap, the selected id falls back to the data's defaultTab when the tab at
            // that index has no id, and the copy content switches to that tab's markdown.
            onTabSelectedListener = { index ->
                tabViewModel?.let { vm ->
                    vm.selectedTabId = vm.tabContainerData?.tabs?.get(index)?.tabId
                        ?: vm.tabContainerData?.defaultTab
                    updateCopyContent(vm.tabContainerData?.tabs?.get(index)?.content)
                }
            }
        }.also {
            tabContainerView = it
        }
        tabContainerView?.setLongClickListener(longClickListener)

        rootView.addView(
            tabContainerView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * Lets the base holder apply the theme first, then restyles the tab view.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        tabContainerView?.applyTheme()
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast throws when a view model of a different type is bound.
        val tabViewModel = viewModel as TabContainerViewModel
        this.tabViewModel = tabViewModel


        val tabs = tabViewModel.tabContainerData?.tabs
        val selectedId = tabViewModel.selectedTabId
        if (tabs != null) {
            // 当前Tab消息结束id传递完整
            val end = getViewModel3().messageStateFlow.value.qaState.isFinish()
            // Once the answer is finished, every tab is marked complete. Any tab request queued
            // during streaming is then sent on the executor and cleared under the lock.
            if (end) {
                tabs.forEach { tabData ->
                    tabData.status = "complete"
                }
                if (pendingTabTask != null) {
                    val queuedTask = Runnable {
                        synchronized(lock) {
                            pendingTabTask?.run()
                            pendingTabTask = null
                        }
                    }
                    ThreadManager.getExecutor().execute(queuedTask)

                }
            }

            // indexOfFirst gives -1 when no tab has the selected id, including when the id is
            // null.
            val selectedIndex = tabs.indexOfFirst { it.tabId == selectedId }
            tabContainerView?.updateTabs(tabs, selectedIndex)

            // Copy content follows the selected tab, or the first tab when no id is set; an id
            // that matches no tab passes null content.
            val selectedTab = if (!selectedId.isNullOrEmpty()) {
                tabs.find { it.tabId == selectedId }
            } else {
                tabs.firstOrNull()
            }

            updateCopyContent(selectedTab?.content)
        }
        // The summary lists the tab titles and, for each tab, its card types, both joined with
        // ';'; a tab without a title contributes an empty name.
        if (!summaryReported) {
            summaryReported = true
            val tabNames = ArrayList<String>()
            val cardTypes = ArrayList<String>()
            tabViewModel.tabContainerData?.tabs?.forEach { tab ->
                tabNames.add(tab.tabTitle ?: "")
                val cardType = summarizeContent(tab.content ?: "")
                if (cardType.isNotBlank()) {
                    cardTypes.add(cardType)
                }
            }
            this.blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardTabDisplay(
                this.blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                tabNames.joinToString(";"),
                cardTypes.joinToString(";")
            )
        }
    }

    /**
     * Matches markers of the form [(word)] and captures the word; the regex is created on first
     * use.
     */
    private val tagRegex by lazy {
        Regex("\\[\\((\\w+)\\)\\]")
    }

    /**
     * Pairs the markdown renderer with the extension view model that drives it, as returned by
     * createViewHolder.
     */
    class MarkdownViewHolderPair(
        val markdownHolder: BaseMarkdownRenderer,
        val markDownExtensionVM: MarkDownExtensionVM
    )
}
