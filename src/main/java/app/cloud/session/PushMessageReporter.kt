/*
 * Receives a message list from a MessageStore callback and turns each item's JSON into one
 * "messages" array. It then dispatches the payload string as the usercenter.pushMessage event to
 * Flutter. Exceptions thrown while building or dispatching are swallowed, so nothing is sent on
 * such a failure.
 */
package app.cloud.session

import com.alrivik.feature.flutter.FlutterViewManager
import app.cloud.store.MessageStore
import app.messagecenter.MessageCenterItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * 将消息列表以 usercenter.pushMessage 事件推送到 Flutter 侧
 */
class PushMessageReporter : MessageStore.ResultCallback<Any?> {
    override fun onResult(result: Any?) {
        val items = result as List<MessageCenterItem>
        try {
            val messagesArray = JSONArray()
            for (item in items) {
                messagesArray.put(item.toJson())
            }
            // The payload has the shape {"messages":[...]}. An empty list still dispatches an
            // empty array.
            val push = JSONObject()
            push.put("messages", messagesArray)
            FlutterViewManager.getInstance()
                .dispatchEventSafely("usercenter.pushMessage", push.toString())
        } catch (e: Exception) {
            // 异常忽略
        }
    }
}
