/*
 * Builds the main full-screen chat window with a ChatView as its only layer. It marks startup
 * timing, sets window flags, and prepares a listener that removes this window when the chat
 * lifecycle reports a close. bindViewModel must run after construction. It initialises the view
 * from the chat view model, binds the window to the model, reports an exposure with page params,
 * and registers the close listener. On detach it reports exposure and exit, clears input focus and
 * clears the close listeners.
 */
package com.alrivik.chat_native.window

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.widget.FrameLayout
import app.bridge2.ControlEventHub
import app.chat.report.ChatCommonReporter
import com.bririlin.monitor.compose.ComposeProvider
import com.bririlin.monitor.compose.ComposeProxy
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.model.NewUserFlag
import com.alrivik.startup.impl.ChatStartupStat
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import util.ScreenUtil
import host.HostServicesRegistry
import monitor.ChatMonitor
import lifecycle.ChatLifecycleManager
import lifecycle.WindowCloseListener
import kotlinx.coroutines.CoroutineScope

@ComposeProxy(spmName = "chat_page", spmRoot = "chat", page = "chat_page", type = ComposeProvider.PROVIDER)
class QuarkChatWindow(
    val windowId: Int,
    private val chatContext: ChatContext,
    private val androidContext: Context,
    val activity: Activity,
    val scope: CoroutineScope,
    val chatWindowVModel: ChatWindowVModel
) : AbsWindow(androidContext), ChatContextOwner {
    val chatView: ChatView
    /**
     * Registered in bindViewModel and dropped on detach through clearCloseListener.
     */
    private val windowCloseListener: WindowCloseListener

    init {
        ChatMonitor.attach(this)
        setWindowNickName("native_chat_window")
        (HostServicesRegistry.getInstance().chatStartupStatHelper as ChatStartupStat).markStart()
        setID(windowId)
        setEnableSwipeGesture(false)
        setCanUseDrawingCache(false)
        setStatusBarShow(false)
        if (chatContext.hasValidConfig()) {
            setWindowStatusBarMode(1)
        }
        setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The view takes its lifecycle helper and window manager from the window view model.
        chatView = ChatView(windowId, chatContext, androidContext, activity, chatWindowVModel.getLifecycleHelper(), chatWindowVModel.getWindowManager())
        addLayer(chatView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        windowCloseListener = object : WindowCloseListener {
            override fun onWindowClosed() {
                // Removes this window only when the control is a ChatWindowControl; any other
                // control leaves the window open.
                if (chatWindowVModel.getWindowControl() is ChatWindowControl) {
                    //关闭当前页面
                    (chatWindowVModel.getWindowControl() as ChatWindowControl).getWindowManager().removeWindow(this@QuarkChatWindow, false)
                }
            }
        }
    }

    override fun getChatContext(): ChatContext = chatContext

    override fun getPageName(): String = chatContext.windowKey

    override fun getSpm(): String = "${chatContext.entryType}.${chatContext.spmPage}.0.0"

    /**
     * Only toggles whether input is enabled; the view's own visibility is not changed.
     */
    fun setChatViewVisible(isVisible: Boolean) {
        chatView.setInputEnabled(isVisible)
    }

    /**
     * Call once after construction; the close listener is not registered until this runs.
     */
    fun bindViewModel(vModel: ChatWindowVModel) {
        vModel.getChatViewVModel().let {
            this@QuarkChatWindow.chatView.initViews(it)
            vModel.bindChatWindow(this)
            vModel.getChatViewVModel().setCurrentPage(this)
        }

        val isNewChatUser = NewUserFlag.INSTANCE.isNewUser()
        val contentViewModel = vModel.getChatViewVModel().contentViewModel
        val chatSession = contentViewModel.getSessionViewModel().getSessionFlow().value
        val uiState = chatSession?.uiState?.value
        // The flag is true only when a session, its uiState and isNewSession all exist and are
        // true; a null session or state gives false.
        val sessionArgs = if (uiState != null
            && uiState.isNewSession
        ) {
            chatContext.buildParamsWithFlag(true)
        } else {
            chatContext.buildParamsWithFlag(false)
        }
        // Null values are dropped, then ev_ct and is_new_chat_user are set, replacing any same
        // keys; a new user gives "true".
        sessionArgs.filter {
            it.value != null
        }.toMutableMap().also {
            it["ev_ct"] = chatContext.bizScene
            it["is_new_chat_user"] = isNewChatUser.toString()
            //曝光加上ev_ct
            ControlEventHub.listener.onViewExpose(this, it)
        }
        //监听页面关闭事件
        ChatLifecycleManager.addCloseListener(windowCloseListener)
    }

    override fun onDetachedFromWindow() {
        // Exposure uses params built with a null flag and is reported before super detach, then
        // the exit click is reported.
        ControlEventHub.listener.onViewExpose(this, chatContext.buildParamsWithFlag(null).filter {
            it.value != null
        }.toMutableMap())
        super.onDetachedFromWindow()
        ChatCommonReporter.reportExitClick(chatContext)
        chatView.clearInputFocus()
        // Clears every registered close listener, not only this window's.
        ChatLifecycleManager.clearCloseListener()
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        // Any mode other than day maps to NIGHT.
        if (ResourceUtil.isDayMode()) {
            chatView.applyTheme(ThemeType.DAY)
        } else {
            chatView.applyTheme(ThemeType.NIGHT)
        }
    }

    override fun onWindowStateChange(windowState: Byte) {
        super.onWindowStateChange(windowState)
        // Only state 2 with an Activity context resets the system bar colour.
        if (windowState == 2.toByte()) {
            if (context is Activity) {
                ScreenUtil.setSystemBarColor(context as Activity, ResourceUtil.getColor("default_background_white"))
            }
        }
    }
}
