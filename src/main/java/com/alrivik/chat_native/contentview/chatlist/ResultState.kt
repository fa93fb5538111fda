/*
 * Models an operation's outcome as a closed set of variants: success, failure, empty or progress,
 * each carrying its own data.
 */
package com.alrivik.chat_native.contentview.chatlist

sealed class ResultState {
    class Success(val value: Any?, val cached: Boolean) : ResultState()
    class Failure(val errorCode: Int, val retryable: Boolean, val message: Any?) : ResultState()
    class Empty protected constructor() : ResultState() {
        /**
         * Always reads as null, with no backing field stored.
         */
        val value: Any?
            get() = null
    }

    class Progress2(val current: Int, val total: Boolean, val message: Any?) : ResultState()
}
