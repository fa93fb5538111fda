package com.alrivik.webcore.audio.player.internal.entity

/**
 * How the page hands audio data to the player; typeStr is the value of the page's "type" field.
 */
enum class JalnoTecDataSourceType(val typeStr: String) {
    URL("url"),
    BASE64("base64"),
    FILE("file")
}
