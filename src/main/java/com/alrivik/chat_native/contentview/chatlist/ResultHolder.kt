/*
 * Three sealed marker types, each with a private constructor and a single companion instance
 * holding a null value. A when over them is exhaustive.
 */
package com.alrivik.chat_native.contentview.chatlist

sealed class ResultHolder(val value: Any?) {

    class Empty private constructor(value: Any?) : ResultHolder(value) {
        companion object {
            val EMPTY = Empty(null)
        }
    }

    class Filled private constructor(value: Any?) : ResultHolder(value) {
        companion object {
            val FILLED = Filled(null)
        }
    }

    class Cleared private constructor(value: Any?) : ResultHolder(value) {
        companion object {
            val CLEARED = Cleared(null)
        }
    }

}
