package com.alrivik.feature.player.subtitle.impl.local

/**
 * The direction a page of subtitle records is listed in: the page sends "asc" or "desc".
 */
enum class OrderBy {
    ASC,
    DESC
}
