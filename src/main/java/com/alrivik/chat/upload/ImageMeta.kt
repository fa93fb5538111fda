package com.alrivik.chat.upload

/** The size of an image as shown, in pixels. */
class ImageMeta(val width: Int = 0, val height: Int = 0) : ImageMetadata() {
    init {
        progress = width
        total = height
    }
}
