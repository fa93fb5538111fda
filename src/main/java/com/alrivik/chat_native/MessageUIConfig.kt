/*
 * Wraps one MessageLaggardConfig in a data class.
 */
package com.alrivik.chat_native

data class MessageUIConfig(
    val laggardConfig: MessageLaggardConfig = MessageLaggardConfig()
) {
    companion object {
        /**
         * Unlike the no-argument constructor, this uses a laggard pursue factor of 1.5 rather than
         * 1.0.
         */
        fun createDefault() = MessageUIConfig(MessageLaggardConfig.createDefault())
    }
}
