package com.alrivik.feature.searchpage.aipicvideo

/** What the AI creation panel makes and shows: pictures or videos. */
enum class MellaZoVideoDisplayType {
    IMAGE,
    VIDEO
}
