/*
 * Opens the more-chat-history window on request and forwards theme changes to every open
 * MoreChatHistoryListWindow. onMessage handles one message id and ignores all others.
 * onNotification acts only on theme change, walking the window stack from top to bottom through
 * notifyWindow.
 */
package com.alrivik.feature.aichat

import android.os.Message
import chat.bridge.ChatMoreHistoryOpenParams
import com.alrivik.chat_native.history.more.ChatHistoryTracker
import com.alrivik.chat_native.history.more.MoreChatHistoryListWindow
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import logging.Logger2

class MoreChatHistoryController : BaseController() {

    private fun notifyWindow(notify: (AbsWindow) -> Unit) {
        // Do-while walk from the top window via getNextWindow; if topWindow is null the body runs
        // once, the type check fails and the loop exits.
        var window = windowManager.topWindow
        do {
            if (window is MoreChatHistoryListWindow) {
                notify(window)
            }
            window = window?.let { windowManager.getNextWindow(it) }
        } while (window != null)
    }

    override fun onMessage(what: Int, msg: Message?) {
        if (what == MessageDef.MSG_OPEN_CHAT_MORE_HISTORY_WINDOW) {
            val params = msg?.obj as? ChatMoreHistoryOpenParams
            // A missing or wrongly typed payload is reported through the assertion, and the
            // message is then dropped.
            Logger2.assertTrue(params != null)
            params ?: return
            // Tracker extra params are set before the window opens.
            ChatHistoryTracker.setExtraParams(params.reportBaseMap)
            MoreChatHistoryListWindow.open(params, windowManager)
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
        when (what) {
            NotificationDef.N_FOREGROUND_CHANGE -> {
            }

            NotificationDef.N_THEME_CHANGE -> {
                // Windows that do not implement ThemeChangeListener are skipped by the safe cast.
                notifyWindow { window -> (window as? ThemeChangeListener)?.onThemeChanged() }
            }

            else -> {
            }
        }
    }
}
