package com.alrivik.chat_native.contentview.chatlist

/** The payload of a scroll to the last item that an event asked for (not the user's button). */
object ChatScrollRequest
