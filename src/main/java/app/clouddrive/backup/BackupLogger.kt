/*
 * Formats and routes backup log lines. The companion creates a TaggedLogger holding a class name
 * and, optionally, a backup id and type. Every public TaggedLogger method passes its level,
 * context and key-value varargs to write. write builds one line under the tag
 * "CDBackup/<className>" with id, type and thread markers, the action and the pairs, and hands it
 * to ULog by level.
 */
package app.clouddrive.backup

import android.os.Looper
import com.uc.sdk.ulog.ULog

class BackupLogger private constructor() {

    companion object {
        /**
         * Shared zero-length default for extraKvs.
         */
        private val EMPTY_ARRAY: Array<Any> = Array(0) { }

        // Debug entries are formatted but never written out.
        private const val LEVEL_DEBUG = 0
        private const val LEVEL_INFO = 1
        private const val LEVEL_WARN = 2
        private const val LEVEL_ERROR = 3

        @JvmStatic
        fun forClass(className: String): TaggedLogger = TaggedLogger(className)

        @JvmStatic
        fun forBackup(
            className: String,
            backupId: String,
            backupType: String
        ): TaggedLogger = TaggedLogger(className, backupId, backupType)
    }

    class TaggedLogger internal constructor(
        private val className: String,
        private var backupId: String? = null,
        private var backupType: String? = null,
        private var extraKvs: Array<Any> = EMPTY_ARRAY,
    ) {

        private fun write(
            level: Int,
            backupId: String?,
            backupType: String?,
            action: String,
            vararg args: Any?
        ) {
            val tag = "CDBackup/$className"
            // Stored extraKvs come first, then the call's own args; e.g. extraKvs ("uid", 7) and
            // args ("n", 2) print uid=7 before n=2.
            val allArgs: Array<out Any?> = Array(extraKvs.size + args.size) {
                if (it < extraKvs.size) extraKvs[it] else args[it - extraKvs.size]
            }
            val sb = StringBuilder(256)
            // A null or empty id or type is left out, so a plain forClass logger prints only the
            // thread marker and action, e.g. "[T:Main] act=scan".
            if (!backupId.isNullOrEmpty()) sb.append("[B:").append(backupId).append(']')
            if (!backupType.isNullOrEmpty()) sb.append("[P:").append(backupType).append(']')
            // A thread without a looper gets null, which never equals the main looper, so such a
            // thread is shown by its id.
            val looper = Looper.myLooper()
            sb.append("[T:")
                .append(if (looper == Looper.getMainLooper()) "Main" else Thread.currentThread().id.toString())
                .append(']')
            sb.append(" act=").append(action)
            var i = 0
            // Args are read as key, value pairs; an odd trailing key has no value and is dropped,
            // e.g. ("a", 1, "b") prints only " | a=1". A null value prints as empty.
            while (i + 1 < allArgs.size) {
                val k = allArgs[i]
                val v = allArgs[i + 1]
                sb.append(" | ").append(k).append('=').append(v ?: "")
                i += 2
            }
            val msg = sb.toString()
            when (level) {
                LEVEL_INFO -> ULog.i(tag, msg)
                LEVEL_WARN -> ULog.w(tag, msg)
                LEVEL_ERROR -> ULog.e(tag, msg)
            }
        }

        fun debug(action: String, vararg kvs: Any?) =
            write(LEVEL_DEBUG, backupId, backupType, action, *kvs)

        /**
         * The given id and type apply to this one line only; the logger's stored fields stay as
         * they are.
         */
        fun debugWith(backupId: String, backupType: String, action: String, vararg kvs: Any?) =
            write(LEVEL_DEBUG, backupId, backupType, action, *kvs)

        /**
         * errCode and errMsg go ahead of the caller's pairs, so they print first after the action.
         */
        fun errorWithCode(action: String, errCode: Int, errMsg: String, vararg kvs: Any?) {
            val mergedKvs = arrayOf<Any?>("errCode", errCode, "errMsg", errMsg, *kvs)
            write(LEVEL_ERROR, backupId, backupType, action, *mergedKvs)
        }

        fun error(action: String, errMsg: String, vararg kvs: Any?) {
            val mergedKvs = arrayOf<Any?>("errMsg", errMsg, *kvs)
            write(LEVEL_ERROR, backupId, backupType, action, *mergedKvs)
        }

        fun info(action: String, vararg kvs: Any?) =
            write(LEVEL_INFO, backupId, backupType, action, *kvs)

        /**
         * Only the id is overridden and the stored type is still printed; infoWithType and
         * infoWith follow the same per-call rule.
         */
        fun infoWithId(backupId: String, action: String, vararg kvs: Any?) =
            write(LEVEL_INFO, backupId, backupType, action, *kvs)

        fun infoWithType(backupType: String, action: String, vararg kvs: Any?) =
            write(LEVEL_INFO, backupId, backupType, action, *kvs)

        fun infoWith(backupId: String, backupType: String, action: String, vararg kvs: Any?) =
            write(LEVEL_INFO, backupId, backupType, action, *kvs)
    }
}
