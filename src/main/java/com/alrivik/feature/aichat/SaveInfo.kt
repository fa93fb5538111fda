/*
 * Holds a fixed path plus an id and an optional cacheId, both reassignable.
 */
package com.alrivik.feature.aichat

data class SaveInfo(
    var id: String,
    var cacheId: String?,
    val path: String
)
