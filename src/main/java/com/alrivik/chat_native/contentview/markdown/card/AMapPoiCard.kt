/*
 * Holds an optional list of Poi entries, which is null when none are given.
 */
package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep

@Keep
data class AMapPoiCard(
    val pois: List<Poi>? = null
)
