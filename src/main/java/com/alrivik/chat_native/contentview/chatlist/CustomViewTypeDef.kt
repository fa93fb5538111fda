/*
 * Assigns fixed negative integer view-type ids to two custom list item kinds.
 */
package com.alrivik.chat_native.contentview.chatlist

enum class CustomViewTypeDef(val viewType: Int) {
    MessageMileVex(-1000),
    PaaView(-10000),
}
