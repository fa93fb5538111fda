package com.alrivik.chat_native.input.tools.elvolia.model

import androidx.annotation.Keep

/** One AI PPT option of the panel: its title and its choices. */
@Keep
data class PPTConfig(
    val label: String? = null,
    val categories: List<PPTCategories>? = null,
)
