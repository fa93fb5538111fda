/*
 * Runnable that posts MSG_OPEN_RELAY_WINDOW with the relay data over MessageBus, then stores a
 * true flag in KeyValueStore.
 */
package com.alrivik.feature.relay

import com.ucweb.common.util.msg.MessageDef
import fv2.KeyValueStore
import messagebus.MessageBus

class RelayWindowRunnable(private val data: RelayData) : Runnable {
    override fun run() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_RELAY_WINDOW, 0, 0, data)
        KeyValueStore.putBoolean("15265CD41EF90577", true)
    }
}
