package com.alrivik.chat.theme

/**
 * How the chat window is drawn: the light day theme, the dark night theme, or immersive, where the
 * chat lies over a picture or video background and its parts are transparent.
 */
enum class ThemeType {
    DAY,
    NIGHT,
    IMMERSIVE;

    /** Whether this is the plain day or night theme (not immersive). */
    val dayOrNight: Boolean get() = this != IMMERSIVE
}
