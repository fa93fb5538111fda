package com.alrivik.chat_native.contentview.chatlist.ui

/** The payload telling the scroll manager that the list's bottom side changed. */
object BottomSideMarker
