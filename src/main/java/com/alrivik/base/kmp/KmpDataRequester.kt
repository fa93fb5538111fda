package com.alrivik.base.kmp

import app.bridge3.DataRequester
import com.uc.base.net.unet.quick.Http
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The shared code's [DataRequester]: posts the params as a JSON body to the url through the app's
 * network stack and answers the JSON object of the response as a map; an empty map when the
 * request fails or the answer is no JSON object.
 */
class KmpDataRequester : DataRequester {

    override suspend fun request(url: String, params: Map<String, Any?>): Map<String, Any?> =
        withContext(Dispatchers.IO) {
            try {
                val body = JSONObject(params).toString().toByteArray(Charsets.UTF_8)
                val response = Http.post(url, body, "application/json").execute()
                val text = if (response.isSuccessful) response.string() else null
                if (text.isNullOrEmpty()) emptyMap() else toMap(JSONObject(text))
            } catch (e: Exception) {
                emptyMap()
            }
        }

    private fun toMap(json: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = toValue(json.opt(key))
        }
        return map
    }

    private fun toValue(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.opt(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
