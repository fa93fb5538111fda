/*
 * Holds one optional indoor map string, null by default, kept by @Keep.
 */
package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep

@Keep
data class Indoor(
    val indoorMap: String? = null,
)
