package com.alrivik.chat_native.input.tools.elvolia.model

import androidx.annotation.Keep

/** One choice of an AI PPT option (a page count, a language or a style): the label shown and sent. */
@Keep
data class PPTCategories(
    val label: String? = null,
)
