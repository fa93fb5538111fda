/*
 * Holds a launch's agent config, input command and session tag; applyOpenParams replaces the tag,
 * even with null, and passes the same open params on to the input command.
 */
package com.alrivik.chat_native

import chat.bridge.ChatOpenParams
import com.alrivik.chat_native.config.AgentConfig

class ChatLaunchState(
    val config: AgentConfig,
    val inputCommand: InputCommand = InputCommand(),
    sessionTag: String? = null,
) {
    var sessionTag: String? = sessionTag
        private set

    fun applyOpenParams(openParams: ChatOpenParams) {
        sessionTag = openParams.sessionTag
        inputCommand.applyOpenParams(openParams)
    }
}
