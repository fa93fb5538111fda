/*
 * Coerces loosely typed values to a Boolean or to a map with string keys.
 */
package com.alrivik.feature.clouddrive.tornevo

object ValueConverter {

    /**
     * Numbers are truncated toward zero first, so 0.5 gives false and 2.7 gives true; text gives
     * true only for "true" (in any case) or "1".
     */
    fun toBoolean(value: Any?): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        else -> when (value?.toString()?.lowercase() ?: "") {
            "true", "1" -> true
            else -> false
        }
    }

    fun toMap(value: Any?): Map<String, Any?> = when (value) {
        is Map<*, *> -> value.entries
            .associate { (k, v) -> k?.toString().orEmpty() to v }
        else -> emptyMap()
    }
}
