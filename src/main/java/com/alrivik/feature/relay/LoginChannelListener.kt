package com.alrivik.feature.relay

import com.uc.base.net.rmbsdk.RmbMessageData
import com.uc.base.net.rmbsdk.RmbMessageListener

/**
 * Hears the relay channel bound to the signed-in user ("quark_common_ch_login"). Its messages take
 * the same form as the device channel's, so they are handled the same way.
 */
class LoginChannelListener : RmbMessageListener {
    private val delegate = RelayMessageListener()

    override fun onReceivedData(data: RmbMessageData?) {
        delegate.onReceivedData(data)
    }
}
