/*
 * Adapts RmbManager channels to the JsBridge interface. Each register method wraps the
 * BridgeHandler in a listener keyed either by a user id or by the device utdid. It stores that
 * listener as the handler's tag and registers it with RmbManager, and unregisterHandler reads the
 * tag back to unregister. Incoming messages with data become SyncData carrying the sequence id and
 * payload, delivered with a USER or TOURISTS identity.
 */
package com.alrivik.feature.aichat

import app.chat.model.DataSyncService
import app.chat.model.JsBridge
import app.chat.model.UserIdentity
import com.bririlin.qc.api.QcUserType
import com.uc.base.net.rmbsdk.RmbManager
import com.uc.base.net.rmbsdk.RmbMessageData
import com.uc.base.net.rmbsdk.RmbMessageListener
import app.bridge2.AiOfficeManagerProvider

object RmbChannelGateway : JsBridge {
    override fun unregisterHandler(channelId: String, callback: JsBridge.BridgeHandler) {
        // The cast needs a tag set by one of the register methods; it throws if the tag is null or
        // of another type.
        RmbManager.getInstance().unregisterChannel(channelId, callback.getTag() as RmbMessageListener)
    }

    override fun registerNamedHandler(channelId: String, uid: String, callback: JsBridge.BridgeHandler) {
        val userMessageListener = UserMessageListener(uid, callback)
        // The tag keeps the listener so unregisterHandler can read it back by the same callback.
        callback.setTag(userMessageListener)
        RmbManager.getInstance().registerChannelByUserId(uid, channelId, userMessageListener)
    }

    override fun registerHandler(channelId: String, callback: JsBridge.BridgeHandler) {
        // The utdid is read once at registration, and the listener keeps that value for every
        // later message.
        val utdid = AiOfficeManagerProvider.getManager().getUtdid()
        val utdidMessageListener = UtdidMessageListener(utdid, callback)
        callback.setTag(utdidMessageListener)
        RmbManager.getInstance().registerChannelByUtdid(
            channelId,
            utdidMessageListener
        )
    }

    private class UserMessageListener(
        private var uid: String,
        private var handler: JsBridge.BridgeHandler
    ) : RmbMessageListener {
        override fun onReceivedData(data: RmbMessageData?) {
            // Null messages are dropped without calling the handler.
            if (data == null) return

            handler.handle(
                UserIdentity(this.uid, QcUserType.USER),
                DataSyncService.SyncData(
                    data.getSequenceId(),
                    data.getData()
                )
            )
        }
    }

    private class UtdidMessageListener(
        private var uuid: String,
        private var handler: JsBridge.BridgeHandler
    ) : RmbMessageListener {
        override fun onReceivedData(data: RmbMessageData?) {
            if (data == null) return

            // Messages on utdid channels are attributed to the TOURISTS user type, using the
            // stored utdid as the identity id.
            handler.handle(
                UserIdentity(uuid, QcUserType.TOURISTS),
                DataSyncService.SyncData(data.getSequenceId(), data.getData())
            )
        }
    }
}
