/*
 * Connects chat message channels to RmbManager. callMethod registers a channel under the device
 * utdid with a tourist identity, and callMethodWithArg registers it under a user id with a USER
 * identity. Each new listener goes to the responder through onResult before it is registered.
 * subscribe unregisters a channel using the listener that the responder returns from getTag().
 * Both listener types drop null messages and forward the sequence id and data.
 */
package com.alrivik.feature.aichat

import app.bridge.ChatFeatureSwitch
import com.bririlin.qc.api.QcUserType
import com.uc.base.net.rmbsdk.RmbManager
import com.uc.base.net.rmbsdk.RmbMessageData
import com.uc.base.net.rmbsdk.RmbMessageListener
import app.qa.MessageBridge
import app.qa.SyncService
import app.chat.model.UserIdentity

object RmbChannelRegistry : MessageBridge {
    override fun callMethod(channelId: String, callback: MessageBridge.Responder) {
        val messageListener = TouristMessageListener(ChatFeatureSwitch.getAppInfo().getUtdid(), callback)
        // The responder receives the listener before registration starts.
        callback.onResult(messageListener)
        RmbManager.getInstance().registerChannelByUtdid(channelId, messageListener)
    }

    override fun callMethodWithArg(
        channelId: String,
        uid: String,
        callback: MessageBridge.Responder
    ) {
        val listener = UserMessageListener(uid, callback)
        callback.onResult(listener)
        RmbManager.getInstance().registerChannelByUserId(uid, channelId, listener)
    }

    override fun subscribe(channelId: String, callback: MessageBridge.Responder) {
        // A tag that is null or not an RmbMessageListener makes this cast throw.
        RmbManager.getInstance().unregisterChannel(channelId, callback.getTag() as RmbMessageListener)
    }

    class TouristMessageListener(
        private val utdid: String,
        private val callback: MessageBridge.Responder
    ) : RmbMessageListener {
        /**
         * A null message is dropped without calling the responder.
         */
        override fun onReceivedData(message: RmbMessageData?) {
            if (message == null) {
                return
            }
            callback.onEvent(
                UserIdentity(utdid, QcUserType.TOURISTS),
                SyncService.SyncData(message.getSequenceId(), message.getData())
            )
        }
    }

    class UserMessageListener(
        private val userId: String,
        private val callback: MessageBridge.Responder
    ) : RmbMessageListener {
        override fun onReceivedData(message: RmbMessageData?) {
            if (message == null) {
                return
            }
            callback.onEvent(
                UserIdentity(userId, QcUserType.USER),
                SyncService.SyncData(message.getSequenceId(), message.getData())
            )
        }
    }
}
