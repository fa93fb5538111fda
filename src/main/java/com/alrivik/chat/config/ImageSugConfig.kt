/*
 * Wraps a nullable ImageSugData list. @Keep stops shrinkers renaming or removing it.
 */
package com.alrivik.chat.config

import androidx.annotation.Keep

@Keep
data class ImageSugConfig(
    val list: List<ImageSugData>?
)
