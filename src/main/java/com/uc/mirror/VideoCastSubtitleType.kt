package com.uc.mirror

/** The kind of subtitle of a cast video; the ordinal is what the player reports, Invalid closes the range. */
enum class VideoCastSubtitleType {
    Embedded,
    External,
    Online,
    Invalid
}
