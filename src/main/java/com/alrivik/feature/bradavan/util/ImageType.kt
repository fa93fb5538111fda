package com.alrivik.feature.bradavan.util

/** The format of a picture as read from its data. */
enum class ImageType {
    JPEG,
    PNG,
    GIF,
    WEBP,
    BMP,
    HEIF,
    UNKNOWN
}
