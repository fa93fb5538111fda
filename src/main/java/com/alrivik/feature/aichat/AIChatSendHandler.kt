/*
 * Forwards chat input to the message bus as JSON. saveValue separately stores a JSON value under
 * an id in a shared holder.
 */
package com.alrivik.feature.aichat

import com.alibaba.fastjson.JSON
import com.bririlin.skbase.module.SendInputData
import com.ucweb.common.util.msg.MessageDef
import chatsend.SendHandler
import messaging.MessageBus
import appstate.EventBusHolder
import org.json.JSONObject

class AIChatSendHandler : SendHandler {
    /**
     * 处理发送逻辑
     * @param data 发送数据
     */
    override fun send(data: SendInputData) : com.bririlin.skbase.module.SendResult {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CHAT_SEND_ONE_QUERY, 0, 0, JSON.toJSON(data))
        // Success is returned right after posting, without waiting for any reply, so callers never
        // learn here whether the query was handled.
        return com.bririlin.skbase.module.SendResult(true, null, null)
    }
    fun saveValue(id: String, value: JSONObject) {
        EventBusHolder.getInstance()
            .setValue(id, value)
    }
}
