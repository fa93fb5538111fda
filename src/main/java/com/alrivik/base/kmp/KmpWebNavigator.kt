/*
 * Opens a URL by wrapping it in WebWindowParams and sending it as a synchronous LOAD_URL message
 * through MessageCenter.
 */
package com.alrivik.base.kmp

import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import analytics.UrlLoader
import messaging.MessageCenter

class KmpWebNavigator : UrlLoader {
    override fun loadUrl(url: String) {
        val params = WebWindowParams()
        params.url = url
        MessageCenter.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, params)
    }
}
