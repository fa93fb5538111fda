/*
 * Holds a page address, server width and height, and a description, with a no-argument constructor
 * that sets empty strings and zeros.
 */
package com.alrivik.chat_native.contentview.utils

data class WebImageConfig(
    val webPageUrl: String?,
    val serverWidth: Int?,
    val serverHeight: Int?,
    val describe: String?
) {
    constructor(): this("", 0, 0, "")
}
