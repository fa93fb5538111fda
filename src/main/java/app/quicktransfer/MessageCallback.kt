/*
 * Passes the latest-message query result on to a group callback, as the message's JSON string on
 * success or as a fixed error text when the result is null.
 */
package app.quicktransfer

import app.message.db.MessageRepository
import group.GroupResultCallback
import com.elmeza.group.model.MessageData

class MessageCallback(
    @JvmField val callback: GroupResultCallback
) : MessageRepository.Callback2<MessageData?> {

    override fun onResult(result: MessageData?) {
        if (result != null) {
            val jsonStr = result.toJson().toJSONString()
            callback.onSuccess(jsonStr)
        } else {
            callback.onError("queryLatestMessage error")
        }
    }
}
