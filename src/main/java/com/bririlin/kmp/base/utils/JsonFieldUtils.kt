package com.bririlin.kmp.base.utils

import kotlinx.serialization.json.JsonObject

/** Reads fields of a JSON object, giving defaults for missing or mistyped ones. */
object JsonFieldUtils {

    /** The string at [key], or "" when it is missing or not a primitive. */
    @JvmStatic
    fun optString(json: JsonObject, key: String): String = json.getString(key, "")

    @JvmStatic
    fun getString(json: JsonObject, key: String, default: String): String = json.getString(key, default)

    @JvmStatic
    fun getString(json: JsonObject, key: String): String? = json.getString(key)

    @JvmStatic
    fun getJsonObject(json: JsonObject, key: String): JsonObject? = json.getObject(key)

    /** The int at [key], or [default] when it is missing or not a number. */
    @JvmStatic
    fun getInt(json: JsonObject, key: String, default: Int): Int = json.getInt(key, default)
}
