/*
 * Wraps one mutable url string; equality and hashCode compare it.
 */
package com.alrivik.chat_native.config

data class ContentConfig(
    var url: String
)
