package app.dorterio

import android.net.Uri
import com.uc.sdk.ulog.ULog

/**
 * 扫一扫气泡日志入口。
 *
 * - 单一 TAG：`MeltaBexBubble`。
 * - 所有事件用 `event=xxx | k=v | ...` 形式拼成一行。
 */
internal object MeltaBexLogger {

    private const val TAG = "MeltaBexBubble"

    /**
     * 结构化事件日志：`event=xxx | k1=v1 | k2=v2 ...`。
     * 字段值为 null 时写为 `null`；换行替换为空格、`|` 替换为 `/`，每个值最多保留 160 个字符。
     * 用法：`logEvent("chat_x", "a" to 1, "b" to null)`。
     */
    fun logEvent(event: String, vararg fields: Pair<String, Any?>) {
        val sb = StringBuilder(64)
        sb.append("event=").append(event)
        for ((k, v) in fields) {
            // Sanitizing keeps each event on one line and keeps " | " unambiguous as the field
            // separator.
            sb.append(" | ").append(k).append('=').append(v?.toString()?.let(::sanitizeLogField) ?: "null")
        }
        ULog.i(TAG, sb.toString())
    }

    /**
     * 安全打印 URI：仅输出 scheme/host 与长度，原文不进 logcat。
     */
    fun describeUri(uri: String?): String {
        if (uri.isNullOrBlank()) return "empty"
        val u = Uri.parse(uri)
        // The length is the raw string's length, and scheme or host prints as null when the string
        // has none.
        return "scheme=${u.scheme}, host=${u.host}, length=${uri.length}"
    }

    /**
     * The replacements are one-for-one, so take(160) cuts at the same length as the raw value.
     */
    private fun sanitizeLogField(raw: String): String = raw
        .replace('\n', ' ')
        .replace('\r', ' ')
        .replace('|', '/')
        .take(160)
}
