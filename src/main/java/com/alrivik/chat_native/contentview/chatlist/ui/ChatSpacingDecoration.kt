package com.alrivik.chat_native.contentview.chatlist.ui

/**
 * The same spacing as [ChatItemDecoration]: marginStart before the first item, itemMargin between
 * items and marginEnd after the last one.
 */
class ChatSpacingDecoration(
    marginStart: Int,
    itemMargin: Int,
    marginEnd: Int
) : ChatItemDecoration(marginStart, itemMargin, marginEnd)
