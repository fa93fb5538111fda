package com.alrivik.chat.window

import com.uc.compass.export.view.ICompassWebView
import com.alrivik.chat.ChatWindowContext
import stat.PageHost

/**
 * The web chat window as the rest of the app sees it: a UT page of its own with its chat context,
 * the web view it shows (null until there is one) and the url the chat was opened with.
 */
interface AccountExitAction : PageHost {

    fun getChatContext(): ChatWindowContext

    fun getWebView(): ICompassWebView?

    fun getOriginalUrl(): String?
}
