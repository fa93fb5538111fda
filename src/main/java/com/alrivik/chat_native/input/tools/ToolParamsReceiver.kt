package com.alrivik.chat_native.input.tools

/**
 * An AI tool that takes the params a tool command carries (for example what a translate command
 * names) before the tool is opened for that command.
 */
interface ToolParamsReceiver {

    fun applyParams(params: Map<String, String>)
}
