package com.alrivik.startup.from

import android.content.Intent
import com.uc.push.accs.BaseNotifyHandler

/**
 * Reads the push message of a notification-click intent off the calling thread: the receiver
 * parses the intent; should parsing fail, the handler goes on without a message.
 */
class StartupNotifyRunnable(
    private val handler: StartupNotifyHandler,
    private val intent: Intent?,
    private val receiver: BaseNotifyHandler
) : Runnable {

    override fun run() {
        try {
            receiver.handleMessageIntent(intent)
        } catch (e: Exception) {
            handler.onMessageClick(null)
        }
    }
}
