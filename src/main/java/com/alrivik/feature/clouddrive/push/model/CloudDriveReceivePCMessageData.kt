package com.alrivik.feature.clouddrive.push.model

import org.json.JSONObject

/**
 * A message the PC client sent to this phone through the cloud drive channel: its kind and title,
 * who sent it from which device, the files it is about, when it was sent, and the conversation
 * and message ids it belongs to.
 */
class CloudDriveReceivePCMessageData {
    var title: String? = null
    var type: String? = null
    var sender: String? = null
    var behaviorSource: String? = null
    var deviceInfo: JSONObject? = null
    var fidList: List<String> = emptyList()
    var extra: JSONObject = JSONObject()
    var eventTime: Long = 0
    var traceID: String? = null
    var conversationId: String? = null
    var conversationType: String? = null
    var msgId: String? = null
    var msgIds: List<String>? = null
}
