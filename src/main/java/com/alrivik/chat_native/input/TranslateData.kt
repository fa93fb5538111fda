/*
 * Mutable from/to pair for translation; both strings default empty.
 */
package com.alrivik.chat_native.input

data class TranslateData(
    var from: String = "",
    var to: String = ""
)
