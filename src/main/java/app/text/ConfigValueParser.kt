/*
 * Lenient parsers for config strings that return null or a given default instead of throwing.
 */
package app.text

import android.graphics.Color
import logging.Logger2
import util.StringUtils2

object ConfigValueParser {
    fun parseColor(value: String?): Int? {
        val colorValue = value ?: return null
        return if (colorValue.isEmpty()) {
            null
        } else try {
            // A leading 0x is stripped and a # added, so 0xFF0000 and FF0000 both become #FF0000;
            // anything Color.parseColor rejects is logged and yields null.
            val normalized = if (colorValue.startsWith("0x")) {
                colorValue.substring(2)
            } else {
                colorValue
            }
            val safeValue = if (!StringUtils2.startsWith(normalized, "#")) {
                "#$normalized"
            } else {
                normalized
            }
            Color.parseColor(safeValue)
        } catch (e: Exception) {
            Logger2.error("error:$colorValue", e)
            null
        }
    }

    fun parseBoolean(value: String?, defaultValue: Boolean): Boolean {
        // Only the exact strings true, 1, false and 0 are recognised; anything else, such as TRUE,
        // gets the default.
        return when (value) {
            null -> defaultValue
            "true", "1" -> true
            "false", "0" -> false
            else -> defaultValue
        }
    }

    fun parseLong(value: String?, defaultValue: Long): Long {
        // Non-numeric or out-of-range text returns the default.
        return value?.toLongOrNull() ?: defaultValue
    }
}
