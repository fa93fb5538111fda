/*
 * Forwards a JS API post-message event, with the ability's webView and page, to each
 * postMessageListeners entry.
 */
package com.bririlin.scank.player.abilities

import fr.PostMessageListener
import org.json.JSONObject

internal fun WebCtrlAbility.notifyJsApiPostMessage(evtName: String, evName: String, evParams: JSONObject, data: JSONObject) {
    // Listeners run in collection iteration order, each receiving identical arguments.
    postMessageListeners.forEach { l: PostMessageListener ->
        l.onPostMessage(webView, page, evtName, evName, evParams, data)
    }
}
