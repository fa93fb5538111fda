/*
 * Window that hosts the chat UI: its init sets window flags, binds the instance to ChatMonitor,
 * creates a ChatView and adds it as a layer that fills the window. Most getters delegate either to
 * chatView (web view, origin URL) or to chatContext (spm, page name). setChatVisible updates the
 * view and also tells chatWindowVModel, so stay-time reporting follows visibility. The
 * ComposeProxy annotation names getBizURI as the bizURI source, and that method carries @Keep so
 * the shrinker keeps it under that name. Theme changes apply DAY in day mode and NIGHT otherwise.
 */
package com.alrivik.chat.window

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.bririlin.monitor.compose.ComposeProvider
import com.bririlin.monitor.compose.ComposeProxy
import com.bririlin.monitor.model.EventId
import com.uc.compass.export.view.ICompassWebView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import monitor.ChatMonitor
import spmmodel.RouteNode
import routing.RouteHandler
import kotlinx.coroutines.CoroutineScope
import spmtrace.SpmTraceUtils

@ComposeProxy(
    page = "chat_web_page",
    spmRoot = "chat",
    spmName = "chat_web_page",
    useSpmEventListener = true,
    type = ComposeProvider.PROVIDER,
    useViewActuallyVisibleCallback = true,
    bizURI = "getBizURI()",
)
class QuarkChatWindow internal constructor(
    val windowId: Int,
    private val chatContext: ChatWindowContext,
    private val androidContext: Context,
    val activity: Activity,
    val scope: CoroutineScope,
    val chatWindowVModel: ChatWindowVModel2,
) : AbsWindow(androidContext), AccountExitAction, RouteHandler {

    private val chatView: ChatView

    init {
        ChatMonitor.bindObject(this)
        setID(windowId)
        // Group name example: bizType "x" with subType "y" gives "chat_x_y", and an empty subType
        // gives "chat_x".
        setWindowGroup("chat_" + chatContext.biz.bizType + (if (chatContext.biz.subType.isNotEmpty()) "_" + chatContext.biz.subType else ""))
        setEnableSwipeGesture(false)
        setCanUseDrawingCache(false)
        setStatusBarShow(false)
        // The status bar mode changes only when the context reports a valid config; otherwise the
        // window keeps its default mode.
        if (chatContext.hasValidConfig()) {
            setWindowStatusBarMode(1)
        }
        // On API 30 and above the window pans for the soft keyboard; on older versions it resizes.
        if (Build.VERSION.SDK_INT >= 30) {
            setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // chatView is a val assigned here, after the window setup, and it uses the same owner as
        // the window view model.
        chatView = ChatView(
            windowId,
            chatContext,
            androidContext,
            activity,
            scope,
            chatWindowVModel.pelteZaOwner
        )
        // The chat view fills the window.
        addLayer(chatView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun getSpm(): String {
        return chatContext.bizName
    }

    override fun getPageName(): String {
        return chatContext.bizId
    }

    override fun onContextAttached(spmData: RouteNode) {
    }

    override fun onContextDetached(spmData: RouteNode) {
    }

    override fun onContextReady(spmData: RouteNode) {
        // Does nothing when there is no web view or UC extension; otherwise it builds SHOW-event
        // tracing info from spmData and sets it on the web view.
        getWebView()?.webView?.ucExtension?.apply {
            if (spmData != null) {
                val tracingInfo = SpmTraceUtils.buildTracingInfo(EventId.SHOW.id, spmData)
                ucSettings.setTracingInfo(tracingInfo)
            }
        }
    }


    fun setViewModel(vModel: ChatViewVModel) {
        chatView.bindViewModel(vModel)
    }

    fun setChatVisible(visible: Boolean) {
        chatView.setChatVisible(visible)
        chatWindowVModel.onVisibilityChanged(visible)
    }

    override fun getChatContext(): ChatWindowContext {
        return chatContext
    }

    override fun getOriginalUrl(): String? {
        return chatView.getOriginUrl()
    }

    override fun getWebView(): ICompassWebView? {
        return chatView.getWebView()
    }

    @Keep
    fun getBizURI(): String? {
        // Returns an empty string rather than null when there is no web view or URL.
        return getWebView()?.webView?.url ?: ""
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        if (ResourceUtil.isDayMode()) {
            chatView.applyTheme(ThemeType.DAY)
        } else {
            chatView.applyTheme(ThemeType.NIGHT)
        }
    }

}
