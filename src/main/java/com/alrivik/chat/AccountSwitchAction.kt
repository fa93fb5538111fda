package com.alrivik.chat

/** Keys of the chat window for tracing its opening across an account switch. */
object AccountSwitchAction {

    /** The trace key of the window: its request id. */
    @JvmStatic
    fun traceKey(context: ChatWindowContext): String = context.requestId
}
