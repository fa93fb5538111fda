/*
 * Builds a full-screen window that shows the chat session history view, with the popup anchor's
 * view stacked above it. It also acts as a slide pager controller, and the "drawer" is this window
 * itself. The constructor links a WindowHolder to ChatWindow callbacks and builds the history view
 * from those callbacks' lifecycle helper. It then adds the layers and refreshes and shows the
 * view. The drawerOpen flag is set only when the window state changes to 1. It is cleared on
 * reset, close or detach, and it decides whether closeDrawer pops the window.
 */
package com.alrivik.chat_native.window

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.bririlin.monitor.compose.ComposeProvider
import com.bririlin.monitor.compose.ComposeProxy
import com.alrivik.chat.dialog.ChatWindowDialogLayerImpl
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.history.more.MoreChatHistoryListWindow
import com.alrivik.chat_native.slide.session.ChatSessionHistoryView
import com.alrivik.chat_native.slide.session.ChatSessionHistoryViewModel
import com.alrivik.chat_native.slide.viewpager.SlidePagerController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import util.ScreenUtil
import monitor.ChatMonitor

@ComposeProxy(spmName = "chat_history_page", spmRoot = "chat", page = "chat_history_page", type = ComposeProvider.PROVIDER)
class QuarkChatHistoryWindow(
    val windowId: Int,
    private val chatContext: ChatContext,
    private val androidContext: Context,
    val activity: Activity,
    val chatViewVModel: ChatViewVModel,
    private val windowManager: WindowManager2,
    sessionViewModel: ChatSessionHistoryViewModel,
) : AbsWindow(androidContext), ChatContextOwner, SlidePagerController {

    /**
     * Assigned once in init; later calls use safe calls, so they do nothing if it is null.
     */
    private var sessionHistoryView: ChatSessionHistoryView? = null
    private  var historyCallbacks:ChatWindow? =null
    /**
     * Becomes true only in onWindowStateChange for state 1 with an Activity context; cleared by
     * resetToFirstPage, closeDrawer and onDetachedFromWindow.
     */
    private var drawerOpen: Boolean = false

    init {
        ChatMonitor.attach(this)
        setWindowNickName("native_chat_history_window")
        setID(windowId)
        setCanUseDrawingCache(false)
        setStatusBarShow(false)
        // Status bar mode 1 is applied only with a valid config; otherwise the default mode stays.
        if (chatContext.hasValidConfig()) {
            setWindowStatusBarMode(1)
        }
        setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // The holder reaches ChatWindow before it knows its window; setWindow and its listener are
        // attached right after.
        val windowHolder = WindowHolder(windowManager)
        historyCallbacks=ChatWindow(chatContext, activity, windowManager, windowHolder)
        setWindowCallBacks(historyCallbacks)

        windowHolder.setWindow(this)
        windowHolder.setCallback(ChatHistoryWindowListener(this))

        // The non-null assertion holds because historyCallbacks was assigned just above, and the
        // view shares its lifecycle helper.
        sessionHistoryView = ChatSessionHistoryView(
            androidContext, chatContext, chatViewVModel, this, sessionViewModel, historyCallbacks!!.getLifecycleHelper()
        )
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The history view is added first, so the popup anchor view added next sits above it with
        // the same full-screen params.
        addLayer(sessionHistoryView!!.getView(), params)
        sessionViewModel.getPopupHolder().setAnchor(MoreChatHistoryListWindow.DialogLayerPopupView(ChatWindowDialogLayerImpl(androidContext)))
        // If the anchor has no view, only the history layer is added.
        sessionViewModel.getPopupHolder().anchor?.run {
            this.view?.let { addLayer(it, params) }
        }
        sessionHistoryView?.refresh()
        sessionHistoryView?.onShown()
    }

    /**
     * Pops the window with false whether or not the drawer flag is set.
     */
    override fun resetToFirstPage() {
        setDrawerOpen(false)
        sessionHistoryView?.onHidden()
        windowManager.popWindow(false)
    }

    /**
     * Acts only while the flag is true and clears it first, so repeated calls pop with true at
     * most once until state 1 sets it again.
     */
    override fun closeDrawer() {
        if (drawerOpen) {
            setDrawerOpen(false)
            sessionHistoryView?.onHidden()
            windowManager.popWindow(true)
        }
    }

    /**
     * Paging and page listeners are ignored; this controller has no pages.
     */
    override fun setPagingEnabled(enabled: Boolean) {
    }

    override fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
    }

    override fun removeOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
    }

    override fun getChatContext(): ChatContext = chatContext

    override fun getPageName(): String = chatContext.windowKey

    /**
     * For example, entryType "a" and spmPage "b" give "a.b.0.0".
     */
    override fun getSpm(): String = "${chatContext.entryType}.${chatContext.spmPage}.0.0"

    override fun isDrawerOpen() = drawerOpen

    private fun setDrawerOpen(open: Boolean) {
        drawerOpen = open
    }

    override fun onDetachedFromWindow() {
        setDrawerOpen(false)
        super.onDetachedFromWindow()
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        sessionHistoryView?.onThemeChanged()
    }

    override fun onWindowStateChange(status: Byte) {
        super.onWindowStateChange(status)
        // Only state 1 with an Activity context sets the bar colour, opens the drawer flag and
        // resumes the view; otherwise closeDrawer stays inert.
        if (status == 1.toByte()) {
            if (context is Activity) {
                ScreenUtil.setSystemBarColor(context as Activity, ResourceUtil.getColor("default_background_white"))
                setDrawerOpen(true)
                sessionHistoryView?.onResume()
            }
        }
    }
}
