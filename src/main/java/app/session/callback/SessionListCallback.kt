package app.session.callback

import com.alibaba.fastjson.JSONArray
import com.elmeza.group.model.SessionData
import app.drive.TaskCallback
import image.ImageBytesUtil

class SessionListCallback(val arr: com.alibaba.fastjson.JSONArray, val callback: TaskCallback) :
    ImageBytesUtil.DataCallback {

    override fun onResult(data: Any?) {
        val sessions = data as List<SessionData>
        sessions.toString()
        if (sessions.isNotEmpty()) {
            for (session in sessions) {
                try {
                    session.toString()
                    var item = session.toJson()
                    arr.add(item)
                    item.toString()
                } catch (e: Exception) {
                }
            }
        }
        callback.onSuccess(arr.toJSONString())
    }
}
