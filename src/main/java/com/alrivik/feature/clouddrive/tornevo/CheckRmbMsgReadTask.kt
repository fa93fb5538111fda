/*
 * Asks the server which of a batch of chat messages have been read, writes that state back onto
 * the message models, and hands the still-unread ones to a callback. run builds a JSON body from
 * the messages, posts it to a signed URL with auth headers, and reads the reply in the same call.
 * The callback always gets the messages whose isHasRead is false. Only a reply with code 0 updates
 * msgReadTime and isRmbHasRead.
 */
package com.alrivik.feature.clouddrive.tornevo

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel
import host.AddMorePageData
import org.json.JSONArray
import org.json.JSONObject

class CheckRmbMsgReadTask(
    private val messages: List<MutualPCMessageModel>,
    private val callback: (List<MutualPCMessageModel>) -> Unit
) : Runnable {

    override fun run() {
        val url = CloudDriveHelper.signUrl(
            AddMorePageData.getHost() + "/1/clouddrive/chat/conv/pop_msg/query_read?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
        )
        val body = JSONObject()
        // Every message feeds these two values, including read ones. The last non-empty
        // conversationId wins, and one message of type "3" marks the whole batch as a room.
        var conversationId = ""
        var isRoom = false
        val rmbMsgIds: MutableList<String?> = ArrayList()
        for (message in messages) {
            val msgConvId = message.conversationId
            if (!msgConvId.isNullOrEmpty()) {
                conversationId = msgConvId
            }
            if (message.conversationType == "3") {
                isRoom = true
            }
            // Read messages are left out of msg_ids only, after they have fed the conversation
            // fields above.
            if (message.isHasRead) {
                continue
            }
            val msgId = message.msgId
            // Ids are deduplicated in order, so [a, a, b] is sent as ["a", "b"].
            if (!msgId.isNullOrEmpty() && !rmbMsgIds.contains(msgId)) {
                rmbMsgIds.add(msgId)
            }
        }
        body.put("conversation_id", conversationId)
        // The batch is sent as type 3 if any message was a room message, otherwise as 2.
        body.put("conversation_type", if (isRoom) 3 else 2)
        body.put("msg_ids", JSONArray(rmbMsgIds))
        ULog.i("MutualPCMessageManager", "checkRmbMsgIsRead,configUrl:$url；\n body：\n$body")
        val request: HttpRequest.Builder = Http.post(url, body.toString().toByteArray())
        request.contentType("application/json")
        CloudDriveHelper.addAuthHeaders(request, System.currentTimeMillis().toString())
        val response = CloudDriveHelper.readResponseBody(request.execute())
        ULog.i("MutualPCMessageManager", "checkRmbMsgIsRead,result：\n$response")
        if (!TextUtils.isEmpty(response)) {
            val jsonResult = try { JSON.parseObject(response) } catch (e: Exception) { null }
            if (jsonResult != null && jsonResult.getIntValue("code") == 0) {
                val jsonData = jsonResult.getJSONObject("data")
                if (jsonData != null) {
                    val readMap = jsonData.getJSONObject("read_map")
                    if (readMap != null) {
                        for (msg in messages) {
                            val msgId = msg.msgId
                            if (msgId.isNullOrEmpty()) {
                                continue
                            }
                            // Messages missing from read_map keep their previous read fields.
                            val readObj = readMap.getJSONObject(msgId)
                            if (readObj != null) {
                                val isRead = readObj.getIntValue("is_read")
                                val isPhoneRead = readObj.getIntValue("is_phone_read")
                                val phoneReadTime = readObj.getLongValue("phone_read_time")
                                // The time is copied even when the message is unread; fastjson's
                                // getLongValue gives 0 for a missing key.
                                msg.msgReadTime = phoneReadTime
                                // Both flags must be 1: is_read 1 with is_phone_read 0 gives
                                // false.
                                msg.isRmbHasRead = isRead == 1 && isPhoneRead == 1
                            }
                        }
                    }
                }
                // The list is chosen by isHasRead, not by the isRmbHasRead just set.
                val unReadMsgs: MutableList<MutualPCMessageModel> = ArrayList()
                for (msg in messages) {
                    if (!msg.isHasRead) {
                        unReadMsgs.add(msg)
                    }
                }
                callback.invoke(unReadMsgs)
                return
            }
        }
        // Reached on an empty reply, unparsable JSON, or a non-zero code, with no fields updated.
        val unReadMsgs: MutableList<MutualPCMessageModel> = ArrayList()
        for (msg in messages) {
            if (!msg.isHasRead) {
                unReadMsgs.add(msg)
            }
        }
        callback.invoke(unReadMsgs)
    }
}
