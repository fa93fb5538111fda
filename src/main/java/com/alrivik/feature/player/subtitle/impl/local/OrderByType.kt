package com.alrivik.feature.player.subtitle.impl.local

/**
 * What a page of subtitle records is sorted by; the page sends order_by_type 0, 1 or 2 for these, in
 * this order.
 */
enum class OrderByType {
    MODIFIED_TIME,
    FILE_NAME,
    FILE_SIZE
}
