/*
 * Builds log lines of the form "act=<action> | key=value ..." with sanitized values and writes
 * them to ULog under one tag at error, warning or info level. It also derives short hex keys from
 * hash codes.
 */
package app.userbanner

import com.uc.sdk.ulog.ULog

/**
 * 用户 Banner 日志输出，字段值会替换换行与分隔符并截断至 256 字符。
 */
object UserBannerLogger {

    private const val TAG = "CDUserBanner"

    /**
     * A null value becomes "null". '|' is replaced so a value cannot look like a field separator;
     * field keys are not sanitized.
     */
    private fun sanitize(value: Any?): String = value.toString()
        .replace('\n', ' ')
        .replace('\r', ' ')
        .replace('|', '/')
        .take(256)

    fun logError(action: String, vararg fields: Pair<String, Any?>) {
        ULog.e(TAG, buildMessage(action, fields))
    }

    fun logWarning(action: String, vararg fields: Pair<String, Any?>) {
        ULog.w(TAG, buildMessage(action, fields))
    }

    fun logInfo(action: String, vararg fields: Pair<String, Any?>) {
        ULog.i(TAG, buildMessage(action, fields))
    }

    fun buildKey(uid: String?, tabId: String?): String {
        // The NUL separator keeps ("a","bc") and ("ab","c") from joining to the same string before
        // hashing.
        val raw = (uid ?: "") + "\u0000" + (tabId ?: "")
        return hashHex(raw)
    }

    private fun buildMessage(action: String, fields: Array<out Pair<String, Any?>>): String {
        val sb = StringBuilder()
        sb.append("act=").append(sanitize(action))
        for ((k, v) in fields) {
            // For example, action "load" with field "tab" to 3 gives "act=load | tab=3".
            sb.append(" | ").append(k).append('=').append(sanitize(v))
        }
        return sb.toString()
    }

    /**
     * Returns the hex of the value's hashCode; null gives "0".
     */
    fun hashHex(value: Any?): String = value?.hashCode()?.let { Integer.toHexString(it) }
        ?: Integer.toHexString(0)
}
