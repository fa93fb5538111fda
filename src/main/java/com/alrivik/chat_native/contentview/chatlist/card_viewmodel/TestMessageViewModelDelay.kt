package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import kotlinx.coroutines.delay
import kotlin.random.Random

suspend fun runTestMessageDelay() {
    delay(4000)
    // Total wait before the throw is 6500 to 8999 ms.
    delay(Random.nextInt(2500, 5000).toLong())
    // Nothing is expected to run past the second delay
    throw NullPointerException()
}
