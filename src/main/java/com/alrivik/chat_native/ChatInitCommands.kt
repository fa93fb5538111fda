/*
 * Wraps a PageSource and forwards chat open parameters to it for initialization.
 */
package com.alrivik.chat_native

import chat.bridge.ChatOpenParams

class ChatInitCommands @JvmOverloads constructor(
    val initCommandParams: PageSource = PageSource()
) {

    fun applyInitParams(openParams: ChatOpenParams) {
        initCommandParams.applyOpenParams(openParams)
    }
}
