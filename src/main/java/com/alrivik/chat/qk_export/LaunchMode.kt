package com.alrivik.chat.qk_export

/**
 * How a chat window opens when a deep link asks for one: over the whole screen or as a half-height
 * sheet. typeString is the value of the link's launch_mode parameter.
 */
enum class LaunchMode(val typeString: String) {
    FULL("full"),
    HALF("half")
}
