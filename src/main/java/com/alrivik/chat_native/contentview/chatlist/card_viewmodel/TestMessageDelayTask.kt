/*
 * Suspends for 4000 ms plus a random 2500–4999 ms, so 6.5 to just under 9 seconds, before the
 * failure below.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import kotlinx.coroutines.delay
import kotlin.random.Random

class TestMessageDelayTask {
    suspend fun run() {
        delay(4000)
        // 模拟回复延迟
        delay(Random.nextInt(2500, 5000).toLong())
        // 回复延迟之后任务总是以异常结束
        throw NullPointerException()
    }
}
