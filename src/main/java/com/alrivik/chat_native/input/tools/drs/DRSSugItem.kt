/*
 * Holds one suggestion's title and query, either of which may be null.
 */
package com.alrivik.chat_native.input.tools.drs

import androidx.annotation.Keep

@Keep
data class DRSSugItem(
    val title: String?,
    val query: String?
)
