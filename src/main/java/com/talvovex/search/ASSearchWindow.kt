/*
 * Hosts the search screen as a window: a top input bar sits above a ViewPager2 whose pages are
 * search widgets keyed by type, with 1 history, 2 suggestions and 3 results. The pages list
 * `widgetTypes` acts as a small back stack that is rebuilt on every switch and always starts with
 * history. Back keys, action 4 and exit requests step back one page, or close the window from the
 * first page. Focus and text changes on the bar's edit text move the pager to suggestions, and
 * window state changes show or hide the keyboard.
 */
package com.talvovex.search

import app.lookup.ActionHandler
import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talvovex.eventbus.AsEventBus
import com.talvovex.eventbus.EventNameRegistry
import com.talvovex.search.result.ASSearchResultWidget
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.base.environment.windowmanager.WindowStackCallbacks
import com.alrivik.ui.resource.ResourceUtil
import app.event.EventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import messages.MessageIds
import messaging.MessageBus
import app.camera.contract.ExtendedPageInfo
import com.ui.edittext.ContextMenuItem

/**
 * 搜索窗口，主要功能是管理和切换不同的搜索控件，并处理窗口相关的事件。
 * 它使用 ViewPager2 来管理不同的搜索控件（历史记录、建议、搜索结果），并根据用户的输入和操作来切换这些控件。
 * 窗口还处理键盘事件、返回事件以及状态变化等。
 */
class ASSearchWindow(context: Context, val windowManager: WindowManager2, val openParams: SearchExtras) : AbsWindow(context),
    ActionHandler, SearchStateListener, EventListener, ExtendedPageInfo, WindowCallbacks, WindowStackCallbacks {

    lateinit var topBar: ASSearchTopBar
    lateinit var viewPager: ViewPager2
    lateinit var viewPagerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * All three widgets are created once in init and kept here by type; the pager's page list only
     * says which of them are currently reachable.
     */
    internal val widgets = linkedMapOf<Int, ASSearchBaseWidget>()
    /**
     * Pager pages in order; the shown page is always the last entry, so the last entry is the
     * current type.
     */
    internal val widgetTypes = arrayListOf<Int>()
    val scope = CoroutineScope(Dispatchers.Default)

    /**
     * 获取当前激活的控件类型。
     */
    fun getCurrentWidgetType() = widgetTypes.getOrNull(viewPager.currentItem)

    /**
     * 根据类型创建搜索控件实例。
     */
    internal fun createWidget(type: Int): ASSearchBaseWidget {
        return SearchWidgetFactory.createWidgetForType(type, context, this, this, openParams)
    }

    /**
     * 切换到指定类型的控件
     */
    @SuppressLint("NotifyDataSetChanged")
    fun switchToWidget(type: Int?, smoothScroll: Boolean) {
        // The current type, since the current item is always set to the last entry.
        val lastWidgetType = widgetTypes.lastOrNull()
        if (type == null || lastWidgetType == type) {
            return
        }
        // Rebuilds the stack from scratch, e.g. from [1,2] switching to 3 gives [1,3], and
        // switching to 1 gives just [1].
        widgetTypes.clear()
        widgetTypes.add(1)
        // Going from results to suggestions keeps results underneath, giving [1,3,2], so one back
        // step from suggestions returns to results.
        if (lastWidgetType == 3 && type == 2) {
            // 返回
            widgetTypes.add(3)
            widgetTypes.add(2)
        } else {
            if (!widgetTypes.contains(type)) {
                widgetTypes.add(type)
            }
        }
        // The adapter must see the new page count before setCurrentItem, or the target index may
        // not exist yet.
        viewPagerAdapter.notifyDataSetChanged()
        viewPager.setCurrentItem(widgetTypes.indexOf(type), smoothScroll)

        // The input bar is left inactive and the keyboard hidden only on the results page.
        if (topBar.isShown) {
            topBar.isActive = type != 3
            topBar.showKeyboard(type != 3, 0L)
        }

        when (type) {
            1 -> {
                topBar.setInputText("", true)
                widgets[3]?.onDismiss()
            }
        }

        // The previous widget is told first that it lost focus, then the new one that it gained
        // it.
        lastWidgetType?.let { widgets[it] }?.onActiveChanged(false)
        widgets[type]?.onActiveChanged(true)
    }

    override fun onSearchStateChanged(isExitEvent: Boolean, isExitByClick: Boolean) {
        val activeWidgetType = getCurrentWidgetType()
        if (isExitByClick) {
            // Only a results widget can report a current tab key; for other pages the tracked
            // result is null.
            val activeResultWidget = activeWidgetType?.let { widgets[it] } as? ASSearchResultWidget
            val result = activeResultWidget?.getCurrentTabData()?.getKey()
            SearchStatTracker.onReturnClick(activeWidgetType, result)
        }
        onWindowExitEvent(isExitEvent)
    }

    /**
     * The non-empty message is used as a query: the window shows results, fills the bar, submits
     * it to every widget and posts it on the main event bus. A failure on the bus is swallowed by
     * runCatching.
     */
    override fun onSearchError(errorCode: Int, message: String?) {
        message ?: return
        if (message.isEmpty()) return
        switchToWidget(3, false)
        topBar.setInputText(message, true)
        widgets.forEach {
            it.value.onSubmit(message)
        }
        runCatching {
            val bus = AsEventBus.getOrCreateBus<String>(EventNameRegistry.instance.eventMain)
            bus.post(CoroutineScope(Dispatchers.Default), message)
        }
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        // Back is handled only on key release and only while this window is on top; otherwise
        // normal dispatch goes on.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val topWindow = windowManager.getCurrentWindow()
            if (topWindow == this) {
                onWindowExitEvent(true)
                return true
            }
        }
        return super.dispatchKeyEventPreIme(event)
    }

    override fun getSpm(): String = ""

    override fun getPageName(): String = ""

    override fun getExtras(): MutableMap<String, String> = hashMapOf()

    /**
     * Every action is reported as handled, including ones other than 4, which do nothing.
     */
    override fun handleAction(action: Int, params: Map<Any, Any>, result: Map<Any, Any>): Boolean {
        when (action) {
            4 -> {
                onWindowExitEvent(true)
            }
        }
        return true
    }

    override fun onEvent(key: String, arguments: Any?) {
    }

    override fun onGetViewBehind(view: View?): View? {
        return windowManager.getViewBehind(this)
    }

    override fun onPrePushWindow(currentWindow: AbsWindow?, newWindow: AbsWindow?, pushCmd: Boolean) {
    }

    /**
     * On the first page the window asks to be closed, passing 1 for an immediate close. Otherwise
     * it goes one entry back, e.g. [1,3,2] at index 2 goes to 3, and switchToWidget rebuilds the
     * stack to [1,3].
     */
    override fun onWindowExitEvent(isImmediately: Boolean) {
        if (viewPager.currentItem == 0) {
            MessageBus.getInstance().sendMessage(MessageIds.CLOSE_WINDOW, if (isImmediately) 1 else 0, -1, this)
        } else {
            val targetType = widgetTypes.getOrNull(viewPager.currentItem - 1)
            switchToWidget(targetType, false)
        }
    }

    override fun onWindowKeyEvent(currentWindow: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // 交给子视图先消费按键事件
        if (topLayerHandleKeyEvent(event))
            return true

        if (currentWindow != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event?.action == KeyEvent.ACTION_UP) {
                    onWindowExitEvent(true)
                    return true
                }
            }
        }
        return false
    }

    override fun onWindowStateChange(target: AbsWindow, windowState: Byte) {
        when (windowState.toInt()) {
            // Only the history page reopens the keyboard for state 1; states 3 and 13 always close
            // it.
            1 -> {
                val activeWidgetType = getCurrentWidgetType()
                if (activeWidgetType != null) {
                    when (activeWidgetType) {
                        1 -> {
                            topBar.showKeyboard(true, 0L)
                        }
                    }
                }
            }

            3,
            13
            -> {
                topBar.showKeyboard(false, 0L)
            }
        }
    }

    override fun onWindowSwitch(type: SwitchType, windowFrom: AbsWindow?, windowTo: AbsWindow?, isGesture: Boolean) {
    }

    override fun popBackgroundWindow(currentWindow: AbsWindow?) {
    }

    override fun onKeyboardToggled(isShow: Boolean) {
        topBar.showKeyboard(isShow, 0L)
    }

    /**
     * The order matters: topBar, the widgets and the adapter must exist before switchToWidget(1),
     * which reads all of them.
     */
    init {
        setWindowNickName("ASSearchWindow")
        setEnableSwipeGesture(false)
        setEnableEdgeSlide(false)
        val topBarHeight = ASSearchTopBar.getTopBarHeight()
        topBar = ASSearchTopBar(context, this, this)
        addLayer(
            topBar,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight)
        )

        viewPager = ViewPager2(context)
        addLayer(
            viewPager,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                // The margin equal to the bar height puts the pages below the bar, not under it.
                topMargin = topBarHeight
            }
        )

        // 初始化所有控件，默认已激活第一个控件
        // 1: 历史记录，2: 建议，3: 搜索结果
        for (type in arrayOf(1, 2, 3)) {
            widgets[type] = createWidget(type)
        }

        viewPager.setPageTransformer(SlidePageTransformer())
        // Swiping is off, so pages change only through switchToWidget.
        viewPager.isUserInputEnabled = false
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        viewPagerAdapter = SearchResultAdapter(this)
        viewPager.adapter = viewPagerAdapter
        switchToWidget(1, false)

        // 激活输入框
        postDelayed({ activateTopBar(this) }, 100)

        topBar.editText.addTextChangedListener(SearchWindowTextWatcher(this))
        topBar.editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onEditFocusChanged(this, v, hasFocus)
        }

        viewPager.registerOnPageChangeCallback(SearchPageChangeCallback(this))
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        setWindowCallBacks(this)
    }

    companion object {
        private fun activateTopBar(window: ASSearchWindow) {
            window.topBar.showKeyboard(true, 0L)
        }

        private fun onEditFocusChanged(thiz: ASSearchWindow, v: View?, hasFocus: Boolean) {
            // Posted so the refresh runs after the focus change has been applied.
            thiz.post {
                refreshSugForFocus(thiz, hasFocus)
            }
        }

        private fun refreshSugForFocus(thiz: ASSearchWindow, hasFocus: Boolean) {
            val input = thiz.topBar.getInputText(true)
            // Gaining focus with text in an active bar moves to suggestions; the query is posted
            // so that it runs after the page switch.
            if (hasFocus && thiz.topBar.isActive && input.isNotEmpty()) {
                thiz.switchToWidget(2, false)
                thiz.post {
                    querySugWidget(thiz, input)
                }
            }
        }

        private fun querySugWidget(thiz: ASSearchWindow, input: String?) {
            val sugWidget = thiz.widgets[2]
            sugWidget?.onInputChanged(input)
        }
    }

    // The window (AbsWindow) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<AbsWindow>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<AbsWindow>.onContextMenuShow()

    override fun onContextMenuHide() = super<AbsWindow>.onContextMenuHide()
}
