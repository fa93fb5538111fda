/*
 * Lets script callers open a page: loadUrl hides the search-page keyboard, then posts LOAD_URL
 * with a pinned WebWindowParams that carries the URL in tabId.
 */
package com.alrivik.base.ubox.injectobj

import androidx.annotation.Keep
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

@Keep
class UBoxNativeApi {

    fun loadUrl(url: String?) {
        // A null or empty URL returns before any message is sent.
        if (url == null || url.isEmpty()) return
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD)
        val loadUrlParam = WebWindowParams()
        loadUrlParam.tabId = url
        loadUrlParam.isPinned = true
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, loadUrlParam)
    }

}
