/*
 * Closed set of results a message step can return: a value with a flag, a status or progress with
 * code, active state and payload, or empty.
 */
package com.alrivik.chat_native.contentview.chatlist

sealed class MessageResult {
    class ValueResult(val value: Any?, val flag: Boolean) : MessageResult()

    class StatusResult(val code: Int, val active: Boolean, val payload: Any?) : MessageResult()

    class ProgressResult(val code: Int, val active: Boolean, val payload: Any?) : MessageResult()

    class EmptyResult protected constructor() : MessageResult() {
        val value: Any?
            get() = null
    }
}
