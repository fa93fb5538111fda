/*
 * Builds a MutualMessage from a server JSON object by copying fields onto a new instance, not onto
 * the receiver. The status code comes from audit_status when that field is present, and otherwise
 * from message_status. Nested extra and custom_extra data may replace localMsgId and fill in the
 * sender and file fields. status_msg is parsed into sendResultStatus only when extra exists.
 */
package app.clouddrive.message

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.elmeza.group.model.MessageData
import com.elmeza.group.model.UserData
import com.alrivik.feature.clouddrive.tornevo.model.MessageSendResultStatus
import util.StringUtils2

class MutualMessage : MessageData() {

    // 发送消息详情，status_msg
    var sendResultStatus: MessageSendResultStatus? = null
        /**
         * Because the setter is private, only this class can assign the field, and that includes
         * fromJson working on another instance.
         */
        private set

    fun fromJson(jsonObject: JSONObject): MutualMessage {
        val messageData = MutualMessage()
        messageData.messageId = jsonObject.getString("store_msg_id")
        messageData.message = jsonObject.getString("content")
        messageData.localMsgId = jsonObject.getString("local_msg_id")
        messageData.conversationId = jsonObject.getString("conversation_id")
        messageData.conversationType = jsonObject.getString("conversation_type")
        messageData.messageType = jsonObject.getString("msg_type")
        // getString turns a number into text, so an audit_status of 0 reads as "0" and still
        // counts as present.
        if (!TextUtils.isEmpty(jsonObject.getString("audit_status"))) {
            val status = jsonObject.getIntValue("audit_status")
            // audit_status 1 maps to "2", 0 maps to "1", and any other value maps to "3". For
            // example, audit_status 0 gives statusCode "1".
            messageData.statusCode = (when (status) {
                1 -> 2
                0 -> 1
                else -> 3
            }).toString()
        } else {
            messageData.statusCode = jsonObject.getString("message_status")
        }
        messageData.sendTime = jsonObject.getString("msg_time")
        messageData.messageFrom = jsonObject.getString("send_user_id")
        messageData.msgSeq = jsonObject.getString("msg_seq")
        messageData.recordId = jsonObject.getString("record_id")
        messageData.consumeStatus = jsonObject.getString("consume_status")
        messageData.consumeDesc = jsonObject.getString("consume_desc")
        messageData.statusMsg = jsonObject.getString("status_msg")
        messageData.muteWarning = jsonObject.getString("mute_warning")
        if (jsonObject.getJSONObject("extra") != null) {
            messageData.extra = JSON.toJSONString(jsonObject.getJSONObject("extra"))
            val extra = jsonObject.getJSONObject("extra")
            extra?.let {
                val customExtra = it.getJSONObject("custom_extra")
                customExtra?.let { custom ->
                    val sendUser = custom.getJSONObject("send_user")

                    sendUser?.let { user ->
                        messageData.sendUser = UserData.fromJson(user)
                    }
                    // local_msg_id is checked after local_store_id, so when both are non-empty
                    // local_msg_id wins. When both are empty, the top-level local_msg_id stays.
                    var strVar: String? = custom.getString("local_store_id")
                    if (!TextUtils.isEmpty(strVar)) {
                        messageData.localMsgId = strVar
                    }
                    strVar = custom.getString("local_msg_id")
                    if (!TextUtils.isEmpty(strVar)) {
                        messageData.localMsgId = strVar
                    }
                    val file = custom.getJSONObject("file")
                    file?.let { file ->
                        messageData.pdirFid = file.getString("pdir_fid")
                        messageData.fid = file.getString("fid")
                        messageData.pdirName = file.getString("pdir_name")
                    }
                }
            }
            // This parse sits inside the extra check, so a status_msg without extra sets statusMsg
            // but leaves sendResultStatus null.
            val statusMsg = jsonObject.getString("status_msg")
            if (StringUtils2.isNotEmpty(statusMsg)) {
                messageData.sendResultStatus = JSON.parseObject(
                    statusMsg,
                    MessageSendResultStatus::class.java
                )
            }
        }
        return messageData
    }
}
