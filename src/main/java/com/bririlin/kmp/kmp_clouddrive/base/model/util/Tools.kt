package com.bririlin.kmp.kmp_clouddrive.base.model.util

import com.bririlin.kmp.base.net.HttpResponse

/**
 * Reads loosely typed values (from maps of JSON, query parameters, configuration) as the type a
 * caller needs, with a default when the value is missing or cannot be read.
 */
object Tools {

    /** [value] as an int: numbers are truncated, text is parsed; [default] otherwise. */
    @JvmStatic
    @JvmOverloads
    fun parseInt(value: Any?, default: Int = 0): Int = when (value) {
        null -> default
        is Number -> value.toInt()
        is Boolean -> if (value) 1 else 0
        else -> value.toString().trim().let { text ->
            text.toIntOrNull() ?: text.toDoubleOrNull()?.toInt() ?: default
        }
    }

    /** [value] as text; "" for null. */
    @JvmStatic
    fun parseString(value: Any?): String = value?.toString() ?: ""

    /** [value] as a boolean: true, "true" (any case) and non-zero numbers are true. */
    @JvmStatic
    @JvmOverloads
    fun parseBool(value: Any?, default: Boolean = false): Boolean = when (value) {
        null -> default
        is Boolean -> value
        is Number -> value.toInt() != 0
        else -> when (value.toString().trim().lowercase()) {
            "true", "1", "yes" -> true
            "false", "0", "no" -> false
            else -> default
        }
    }

    /** [value] as a list: a list or array as it is, anything else as an empty list. */
    @JvmStatic
    fun parseList(value: Any?): List<Any?> = when (value) {
        is List<*> -> value
        is Array<*> -> value.toList()
        is Iterable<*> -> value.toList()
        else -> emptyList()
    }

    /** The body of a response as text: a [HttpResponse], bytes (UTF-8) or text; "" for none. */
    @JvmStatic
    fun parseJsonString(response: Any?): String = when (response) {
        null -> ""
        is HttpResponse -> response.jsonData.orEmpty()
        is ByteArray -> response.decodeToString()
        is String -> response
        else -> response.toString()
    }
}
