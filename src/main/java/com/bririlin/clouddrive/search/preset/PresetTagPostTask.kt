/*
 * Sends the caller's params to the album API host's preset-tag search endpoint as a signed JSON
 * POST, nested under data with scene CLOUD_DRIVE. The device model and biz_scene are added to the
 * URL after signUrl returns. Errors are logged, not thrown.
 */
package com.bririlin.clouddrive.search.preset

import android.os.Build
import android.util.Log
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import org.json.JSONObject

class PresetTagPostTask(val params: Map<String, Any?>) : Runnable {
    override fun run() {
        var url = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().albumApiHost + "/api/search/preset/tag?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi")
        url += "&device_model=${Build.MODEL}"
        val biz_scene = "preset-tag"
        url += "&biz_scene=$biz_scene"
        try {
            val jsonObject = JSONObject()
            for (key in params.keys) {
                jsonObject.put(key, params[key])
            }
            // This is put after the copy loop, so it replaces any api_ver key that params carries.
            jsonObject.put("api_ver", 3)
            val root = JSONObject()
            root.put("data", jsonObject)
            root.put("scene", "CLOUD_DRIVE")
            val timeStampStr = System.currentTimeMillis().toString()
            val body = root.toString().toByteArray(Charsets.UTF_8)
            val http = Http.post(url, body)
            http.contentType("application/json; charset=utf-8")
            CloudDriveHelper.addAuthHeaders(http, timeStampStr)
            val response = http.execute()
            val result = CloudDriveHelper.readResponseBody(response)
            val resultJson = JSONObject(result)
            val code = resultJson.optInt("code", -1)
            // A missing code defaults to -1, so a body without a code counts as failure. HTTP 200
            // alone is not enough.
            if (response.statusCode() == 200 && code == 0) {
                resultJson.optJSONObject("data")?.optString("task_id")
            }
        } catch (e: Exception) {
            // This also catches parse errors when the response body is not JSON.
            Log.e("12312123", "requestSearchPresetTag error", e)
        }
    }
}
