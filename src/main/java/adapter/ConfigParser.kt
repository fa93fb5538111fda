/*
 * Turns optional config strings into colors, booleans and longs, giving null or the caller's
 * default when text is missing or unusable rather than throwing.
 */
package adapter

import android.graphics.Color
import logging.Logger2
import util.StringUtils2

object ConfigParser {
    //颜色
    fun parseColor(color: String?): Int? {
        return when {
            color.isNullOrEmpty() -> null
            else -> try {
                // A "0x" prefix is dropped and "#" is added if absent, so "0xFF0000" becomes
                // "#FF0000"; unparseable text is logged and yields null.
                val value = if (color.startsWith("0x")) {
                    color.substring(2)
                } else {
                    color
                }
                Color.parseColor(if (!StringUtils2.startsWith(value, "#")) "#$value" else value)
            } catch (e: Exception) {
                Logger2.error("error:$color", e)
                null
            }
        }
    }

    //布尔
    fun parseBoolean(str: String?, defValue: Boolean): Boolean {
        // Only "true"/"1" and "false"/"0" are recognised; anything else, such as "yes", gives
        // defValue.
        return when {
            (null == str) -> {
                defValue
            }
            ("true" == str) || ("1" == str) -> {
                true
            }
            ("false" == str) || ("0" == str) -> {
                false
            }
            else -> {
                defValue
            }
        }
    }

    // long
    fun parseLong(value: String?, defaultValue: Long): Long {
        return value?.toLongOrNull() ?: defaultValue
    }
}
