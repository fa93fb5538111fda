package app.session.callback

import app.drive.TaskCallback
import com.elmeza.group.model.MessageData
import image.ImageBytesUtil

class MessageCallback(val callback: TaskCallback) : ImageBytesUtil.DataCallback {

    override fun onResult(data: Any?) {
        val message = data as MessageData?
        if (message != null) {
            var json = message.toJson()
            callback.onSuccess(json.toJSONString())
        } else {
            callback.onError("queryLatestMessage error")
        }
    }
}
