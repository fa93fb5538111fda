/*
 * Holds a container location array; x and y are not stored as properties.
 */
package com.alrivik.chat_native.contentview.chatlist

class ChatContainerLocation(
    x: Int,
    y: Int,
    val containerLocation: IntArray
)
