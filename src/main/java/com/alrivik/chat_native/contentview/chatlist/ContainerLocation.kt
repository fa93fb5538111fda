/*
 * Carries an IntArray container location; loc0 and loc1 are not kept as properties.
 */
package com.alrivik.chat_native.contentview.chatlist

class ContainerLocation(
    loc0: Int,
    loc1: Int,
    val containerLocation: IntArray,
)
