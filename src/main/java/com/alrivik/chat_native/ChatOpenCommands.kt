package com.alrivik.chat_native

import chat.bridge.ChatOpenParams

/**
 * android {@link ChatOpenParams} 被映射为两个信号：
 * <ul>
 *     <li> input
 *     <li> url
 * </ul>
 */
class ChatOpenCommands(
    val inputCommand: InputCommand = InputCommand(),
    val urlCommand: PageSource = PageSource()
) {

    fun applyOpenParams(openParams: ChatOpenParams) {
        // Input is applied before the url; both read the same params.
        inputCommand.applyOpenParams(openParams)
        urlCommand.applyOpenParams(openParams)
    }

}
