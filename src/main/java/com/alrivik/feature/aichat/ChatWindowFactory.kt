/*
 * Builds chat windows for two window families. getOrCreateWindow wires a chat_native window to its
 * view model and control, and createWindow does the same for the com.alrivik.chat window. The
 * wiring order is shared: the control gets the window, then callbacks are bound, and the view
 * model's create hook runs last, once everything is connected. When the cache flag is on,
 * getOrCreateWindow stores the window built for the default biz id in a map. Later calls for that
 * biz id return the stored window instead of building a new one.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.BizType
import com.alrivik.chat.window.ChatWindowVModel2
import com.alrivik.chat.window.WindowControlImpl
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.preload.ChatPreloadManager
import com.alrivik.chat_native.preload.PreloadStage
import com.alrivik.chat_native.window.ChatWindowControl
import com.alrivik.chat_native.window.ChatWindowVModel
import com.alrivik.chat_native.window.QuarkChatWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.chat.config.AiChatConfig
import startup.config.StartUpConfig
import ui.windowstack.WindowStackManager

object ChatWindowFactory {

    /**
     * This is read once, when the object is first used. A later change to the config does not
     * switch the flow for this process.
     */
    private var useNewFlow = AiChatConfig.isCacheViewEnabled()

    /**
     * Only the default biz id can be stored here, so the map holds at most one entry. No code in
     * this object removes entries.
     */
    private val windowCache: MutableMap<String, QuarkChatWindow> = mutableMapOf()

    fun getOrCreateWindow(
        bizContext: ChatContext,
        activity: Activity,
        windowManager: WindowManager2,
        windowStackManager: WindowStackManager
    ): QuarkChatWindow {
        // Only the default biz window is cached and reused
        val useCache = if (useNewFlow) {
            bizContext.biz.id == BizType.defaultBiz().id
        } else {
            false
        }
        // A cache hit returns before isFullWindow is set. The passed context is left untouched,
        // and the reused window keeps the context it was first built with.
        if (useCache && windowCache.containsKey(bizContext.biz.id)) {
            windowCache[bizContext.biz.id]?.let { return it }
        }
        // Cached windows are marked as full windows. All windows that bypass the cache are marked
        // as not full.
        bizContext.isFullWindow = useCache
        val hashId = bizContext.getHashId()
        val windowControl = ChatWindowControl(windowManager)
        val vModel = ChatWindowVModel(bizContext, activity, windowManager, windowStackManager, windowControl)
        val window = QuarkChatWindow(
            hashId.toInt(),
            bizContext,
            activity,
            activity,
            vModel.getChatViewVModel().coroutineScope,
            vModel
        )
        windowControl.setWindow(window)
        windowControl.setListener(ExitListener())
        window.bindViewModel(vModel)
        window.setWindowCallBacks(vModel)
        vModel.onWindowCreate()

        if (useCache) {
            windowCache[bizContext.biz.id] = window
        }
        return window
    }

    fun createWindow(
        bizContext: ChatWindowContext,
        activity: Activity,
        windowManager: WindowManager2
    ): com.alrivik.chat.window.QuarkChatWindow {
        // The context id is used directly as the window id, without the Int conversion the other
        // path applies to getHashId.
        val hashId = bizContext.contextId
        val windowControl = WindowControlImpl(windowManager)
        val vModel = ChatWindowVModel2(bizContext, activity, windowManager, windowControl)
        val window = com.alrivik.chat.window.QuarkChatWindow(
            hashId,
            bizContext,
            activity,
            activity,
            vModel.getChatViewVModel().scope,
            vModel
        )
        windowControl.setWindow(window)
        window.setViewModel(vModel.getChatViewVModel())
        window.setWindowCallBacks(vModel)
        vModel.onCreate()
        return window
    }

    /**
     * Whether the exit is forced or not, this records BROWSER_HOME as the start-up scene and tells
     * the preload manager that the chat has exited.
     */
    class ExitListener : ChatWindowControl.WindowExitListener {
        override fun onWindowExit(force: Boolean) {
            StartUpConfig.getInstance().saveStartUpScene("BROWSER_HOME")
            ChatPreloadManager.notifyStage(PreloadStage.CHAT_EXIT)
        }
    }
}
