/*
 * Appends every session from a repository result to a caller-supplied JSON array and reports that
 * array's JSON string through the group callback.
 */
package app.quicktransfer

import app.message.db.MessageRepository
import group.GroupResultCallback
import com.alibaba.fastjson.JSONArray
import com.elmeza.group.model.SessionData

class SessionJsonCallback(
    @JvmField val jsonArray: JSONArray,
    @JvmField val callback: GroupResultCallback
) : MessageRepository.Callback2<List<SessionData>> {
    override fun onResult(result: List<SessionData>) {
        result.toString()
        if (result.isEmpty() == false) {
            for (data in result) {
                // A session whose conversion throws is dropped silently. onSuccess still fires,
                // even for an empty list, and whatever the array held before is kept.
                try {
                    data.toString()
                    val json = data.toJson()
                    jsonArray.add(json)
                    json.toString()
                } catch (e: Exception) {
                }
            }
        }
        val jsonStr = jsonArray.toJSONString()
        callback.onSuccess(jsonStr)
    }
}
