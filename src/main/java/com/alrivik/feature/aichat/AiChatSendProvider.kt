/*
 * Hands chat input from the AI chat module to the app by posting it on MessageCenter as
 * MSG_CHAT_SEND_ONE_QUERY, and forwards state reports to ArsStateReporter. Each method routes to
 * surgeon$dispatch when the hook claims its id.
 */
package com.alrivik.feature.aichat

import pick.origin.AiChatSender
import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.skbase.module.SendInputData
import com.bririlin.skbase.module.SendResult
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageCenter
import org.json.JSONObject
import arsstate.ArsStateReporter

class AiChatSendProvider : AiChatSender {

    companion object {
        // Hot-patch hook, looked up by name by the surgeon instrumentation.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * inputData is converted with fastjson's JSON.toJSON, and both int arguments are 0.
     * SendResult(true, …) is built right after posting, so it means only that the message was
     * sent, not that any receiver handled it.
     */
    override fun sendInput(inputData: SendInputData): SendResult {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "1")) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_CHAT_SEND_ONE_QUERY, 0, 0, JSON.toJSON(inputData))
            return SendResult(true, null, null)
        } else {
            return instrument!!.`surgeon$dispatch`("1", arrayOf(this, inputData)) as SendResult
        }
    }

    override fun reportState(id: String, value: JSONObject) {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "2")) {
            ArsStateReporter.getInstance().report(id, value)
        } else {
            instrument!!.`surgeon$dispatch`("2", arrayOf(this, id, value))
        }
    }
}
