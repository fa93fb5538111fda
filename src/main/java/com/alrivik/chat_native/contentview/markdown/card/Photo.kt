package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep

/** One photo of a Poi; the card shows the first one's url. */
@Keep
data class Photo(
    val url: String? = null,
)
