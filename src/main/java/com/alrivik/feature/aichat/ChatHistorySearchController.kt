/*
 * Opens the chat search history window on request and passes theme changes on to any search
 * history windows in the stack. The SearchHistoryParams in message.obj supply the common tracking
 * params, which are stored globally on SearchTracker, and the open options. A missing obj, or one
 * of another type, gives an empty map and null options.
 */
package com.alrivik.feature.aichat

import android.os.Message
import chat.bridge.SearchHistoryParams
import com.alrivik.chat_native.search.SearchHistoryWindow
import com.alrivik.chat_native.search.SearchTracker
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef

class ChatHistorySearchController : BaseController() {

    override fun onMessage(messageType: Int, message: Message?) {
        if (messageType == MessageDef.MSG_OPEN_CHAT_SEARCH_HISTORY_WINDOW) {
            val param = message?.obj as? SearchHistoryParams
            val commonParams = param?.getCommonParams() ?: mutableMapOf()
            // The params are set before open, so tracking in the new window sees the current
            // params. With no params, an empty mutable map replaces any earlier values.
            SearchTracker.commonParams = commonParams
            SearchHistoryWindow.open("", windowManager, param?.getOpenOptions())
        }
    }

    override fun onNotification(notificationType: Int, message: Message?) {
        when (notificationType) {
            NotificationDef.N_FOREGROUND_CHANGE -> {

            }

            NotificationDef.N_THEME_CHANGE -> {
                // Only windows that implement ThemeChangeListener react; other search history
                // windows are skipped without error.
                notifyWindow { window -> (window as? ThemeChangeListener)?.onThemeChanged() }
            }

            else -> {}
        }
    }

    // Walks the window stack from the top and notifies every search history window
    private fun notifyWindow(notify: (AbsWindow) -> Unit) {
        var window = windowManager.topWindow
        while (true) {
            if (window is SearchHistoryWindow) {
                (window as? AbsWindow)?.let { notify.invoke(it) }
            }
            // The loop ends when no window lies below the current one. It also ends at once if
            // there is no top window, because a null window gives a null next window.
            val nextWindow = window?.let { windowManager.getWindowBelow(it) }
            if (nextWindow == null) {
                break
            } else {
                window = nextWindow
            }
        }
    }
}
