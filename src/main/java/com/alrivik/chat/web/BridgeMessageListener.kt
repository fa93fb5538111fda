package com.alrivik.chat.web

/**
 * Hears the messages of the chat page. The bridge calls [onBridgeMessage]; a listener overrides the
 * one of the three names it uses, and the others pass the message on.
 */
interface BridgeMessageListener {

    fun onBridgeMessage(message: BridgeMessage) {
        handleMessage(message)
    }

    fun handleMessage(message: BridgeMessage) {
        onMessage(message)
    }

    fun onMessage(message: BridgeMessage) {
    }
}
