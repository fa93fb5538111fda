/*
 * Turns an "a:b" string into the float a / b; for example, "16:9" gives about 1.778. parseRatio
 * throws on null or empty input, on anything other than exactly one colon (so "1:1:1" fails), on
 * non-numeric parts, and on a zero denominator. parseRatioOrDefault catches every such exception
 * and returns the fallback value instead.
 */
package com.alrivik.chat_native.contentview.utils

/**
 * 解析 a:b 格式的比例字符串，格式不合法时抛出异常，
 * 防止出现1:1:1的情况
 */
object RatioParser {

    fun parseRatio(ratio: String?): Float {
        if (ratio.isNullOrEmpty()){
            throw IllegalArgumentException("Ratio is null or empty")
        }
        val parts = ratio.split(":")
        if (parts.size != 2) {
            throw IllegalArgumentException("Invalid ratio format. Expected format: a:b")
        }

        val numerator = parts[0].toFloatOrNull() ?: throw NumberFormatException("Invalid numerator: ${parts[0]}")
        val denominator = parts[1].toFloatOrNull() ?: throw NumberFormatException("Invalid denominator: ${parts[1]}")

        if (denominator == 0f) {
            throw ArithmeticException("Denominator cannot be zero")
        }

        return numerator / denominator
    }

    fun parseRatioOrDefault(ratio: String?, default: Float): Float {
        return try {
            parseRatio(ratio)
        } catch (e: Exception) {
            default
        }
    }
}
