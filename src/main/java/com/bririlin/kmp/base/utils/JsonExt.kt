@file:JvmName("JsonExt")

package com.bririlin.kmp.base.utils

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/** The content of the primitive at [key], or null when it is missing, null or not a primitive. */
fun JsonObject.getString(key: String): String? {
    val element = this[key]
    if (element == null || element is JsonNull) return null
    return (element as? JsonPrimitive)?.content
}

fun JsonObject.getString(key: String, default: String): String = getString(key) ?: default

fun JsonObject.getStringValue(key: String): String? = getString(key)

fun JsonObject.str(key: String): String? = getString(key)

/** The string at [key], or "" when there is none. */
fun JsonObject.optString(key: String): String = getString(key) ?: ""

/** The int at [key], or [default] when it is missing or not an int. */
fun JsonObject.getInt(key: String, default: Int): Int {
    val primitive = this[key] as? JsonPrimitive ?: return default
    return primitive.intOrNull ?: primitive.content.toIntOrNull() ?: default
}

/** The object at [key], or null when it is missing or not an object. */
fun JsonObject.getObject(key: String): JsonObject? = this[key] as? JsonObject

fun JsonObject.getJsonObject(key: String): JsonObject? = getObject(key)
