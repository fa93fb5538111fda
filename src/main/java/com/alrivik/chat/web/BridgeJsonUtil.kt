package com.alrivik.chat.web

import org.json.JSONObject

/** Reading values out of the data of page messages, which may be missing or null. */
object BridgeJsonUtil {

    /** The value as text, or null when the key is missing or null. */
    @JvmStatic
    fun getString(json: JSONObject?, key: String): String? {
        if (json == null || !json.has(key) || json.isNull(key)) return null
        return json.opt(key)?.toString()
    }

    /** The value as text, or "" when the key is missing or null. */
    @JvmStatic
    fun optString(json: JSONObject?, key: String): String = getString(json, key) ?: ""

    /** true for a true boolean, "true" or "1"; false otherwise. */
    @JvmStatic
    fun getBoolean(json: JSONObject?, key: String): Boolean {
        return when (val value = json?.opt(key)) {
            is Boolean -> value
            is Number -> value.toInt() == 1
            is String -> value.equals("true", ignoreCase = true) || value == "1"
            else -> false
        }
    }
}
