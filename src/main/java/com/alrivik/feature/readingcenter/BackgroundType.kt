package com.alrivik.feature.readingcenter

/** What a reading-center bar is drawn over: a background image or a plain colour. */
enum class BackgroundType {
    IMAGE,
    COLOR
}
