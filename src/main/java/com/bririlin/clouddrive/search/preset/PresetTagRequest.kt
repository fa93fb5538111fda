/*
 * Runnable that sends the preset-tag search POST on whatever thread runs it. It passes the
 * endpoint through CloudDriveHelper.signUrl, then appends the device model and biz_scene. The
 * caller's params are wrapped in a data object next to scene and sent as UTF-8 JSON with auth
 * headers. Any failure is logged and dropped.
 */
package com.bririlin.clouddrive.search.preset

import android.net.Uri
import android.os.Build
import android.util.Log
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import org.json.JSONObject

class PresetTagRequest(val params: Map<*, *>) : Runnable {
    override fun run() {
        val host = CloudDriveHelper.getEnv().albumApiHost
        // device_model is appended after signUrl returns, so it is not part of the URL that
        // signUrl receives. Uri.encode escapes spaces and other reserved characters in the model
        // name.
        val baseUrl = CloudDriveHelper.signUrl("$host/api/search/preset/tag?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi")
            .let { it + "&device_model=" + Uri.encode(Build.MODEL) }
        var urlInfo = "$baseUrl&biz_scene=preset-tag"
        try {
            val dataJson = JSONObject().apply {
                params.forEach {
                    // Each key is cast to String, so a non-String key throws ClassCastException
                    // and the catch below skips the request.
                    put(it.key as String, it.value)
                }
                // This is put after the params, so it replaces any api_ver the caller supplied.
                put("api_ver", 3)
            }
            val requestBodyJson = JSONObject().apply {
                put("data", dataJson)
                put("scene", "CLOUD_DRIVE")
            }
            requestBodyJson.toString()
            val accessToken = System.currentTimeMillis().toString()
            val body = requestBodyJson.toString().toByteArray(Charsets.UTF_8)
            val requestBuilder = Http.post(urlInfo, body).apply {
                contentType("application/json; charset=utf-8")
            }
            CloudDriveHelper.addAuthHeaders(requestBuilder, accessToken)
            val response = requestBuilder.execute()
            val responseBody = CloudDriveHelper.readResponseBody(response)
            // A body that is not a JSON object throws here and ends in the catch.
            val result = JSONObject(responseBody)
            // A reply without a code field defaults to -1, so it fails the check below.
            val code = result.optInt("code", -1)
            if (response.statusCode() == 200 && code == 0) {
                result.optJSONObject("data")?.let {
                    it.optString("task_id")
                } ?: null
            }
        } catch (exc: Exception) {
            Log.e("12312123", "requestSearchPresetTag error", exc)
        }
    }
}
