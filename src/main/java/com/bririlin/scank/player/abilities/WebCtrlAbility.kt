package com.bririlin.scank.player.abilities

import ability.AbilityManager
import fr.PostMessageListener
import layer.LayerManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The web-control ability of the scan-kit player: it knows the web view and the page that the
 * player's web layer shows, and the listeners that the page's postMessage events are passed on
 * to (see notifyJsApiPostMessage).
 */
class WebCtrlAbility(
    private val abilityManager: AbilityManager,
    private val layerManager: LayerManager
) : BaseAbility() {

    /** The web view of the player's web layer; null until its page has loaded. */
    var webView: Any? = null

    /** The page the web view shows (its url); null until it has loaded. */
    var page: Any? = null

    val postMessageListeners: MutableList<PostMessageListener> = CopyOnWriteArrayList()

    override fun onDestroy() {
        postMessageListeners.clear()
        webView = null
        page = null
    }
}
