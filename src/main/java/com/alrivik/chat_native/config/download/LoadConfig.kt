/*
 * Holds load options; syncLocal defaults to true.
 */
package com.alrivik.chat_native.config.download

data class LoadConfig(val syncLocal: Boolean = true)
