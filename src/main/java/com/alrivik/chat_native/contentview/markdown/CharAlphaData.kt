/*
 * Holds a text range with its alpha and last update time.
 */
package com.alrivik.chat_native.contentview.markdown

data class CharAlphaData(
    val startIndex: Int,
    val endIndex: Int,
    var text: CharSequence,
    var alpha: Float,
    var updateTime: Long
)
