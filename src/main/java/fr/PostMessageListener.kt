package fr

import org.json.JSONObject

/**
 * Hears the postMessage events that the web-control ability of the player sends on to the page
 * through its JS API: the ability's web view and page, the event name, the inner event name, its
 * parameters and its data.
 */
interface PostMessageListener {
    fun onPostMessage(
        webView: Any?,
        page: Any?,
        evtName: String,
        evName: String,
        evParams: JSONObject,
        data: JSONObject,
    )
}
