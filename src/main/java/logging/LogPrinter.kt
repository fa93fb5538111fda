package logging

import android.util.Log

/**
 * Writes structured lines: a tag, the class, the record and session ids and the action, followed
 * by key/value pairs (key=value, separated by ", "; an odd last item is written alone).
 */
object LogPrinter {
    @JvmStatic
    fun info(tag: String?, className: String?, recordId: String?, sessionId: String?, action: String?, vararg kvs: Any?) =
        write(Log.INFO, tag, className, recordId, sessionId, action, kvs)

    @JvmStatic
    fun event(tag: String?, className: String?, recordId: String?, sessionId: String?, action: String?, vararg kvs: Any?) =
        write(Log.INFO, tag, className, recordId, sessionId, action, kvs)

    @JvmStatic
    fun error(tag: String?, className: String?, recordId: String?, sessionId: String?, action: String?, vararg kvs: Any?) =
        write(Log.ERROR, tag, className, recordId, sessionId, action, kvs)

    private fun write(priority: Int, tag: String?, className: String?, recordId: String?, sessionId: String?,
                      action: String?, kvs: Array<out Any?>) {
        val line = StringBuilder()
        line.append('[').append(className).append("] ").append(action)
            .append(" recordId=").append(recordId).append(", sessionId=").append(sessionId)
        var i = 0
        while (i < kvs.size) {
            line.append(", ").append(kvs[i])
            if (i + 1 < kvs.size) line.append('=').append(kvs[i + 1])
            i += 2
        }
        Logger2.emit(priority, tag, line.toString())
    }
}
