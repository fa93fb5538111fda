/*
 * Writes the cast module's log lines to the Android log. Every tag gets the prefix "Cast.", and a
 * null message is written as empty text. The companion holds one shared Logger, so its short and
 * long names (d, i, w, e, log, info, error) forward to the same levels.
 */
package com.uc.mirror

import android.util.Log

/** The cast module's log: Android log lines under the tag "Cast.<tag>". */
class Log2 {

    /** Writes log lines; the short and long names are the same levels. */
    class Logger {
        fun d(tag: String?, msg: String?) {
            Log.d(tag(tag), msg ?: "")
        }

        fun debug(tag: String?, msg: String?) = d(tag, msg)

        fun i(tag: String?, msg: String?) {
            Log.i(tag(tag), msg ?: "")
        }

        fun info(tag: String?, msg: String?) = i(tag, msg)

        /**
         * log is another name for info, not a level of its own.
         */
        fun log(tag: String?, msg: String?) = i(tag, msg)

        fun w(tag: String?, msg: String?) {
            Log.w(tag(tag), msg ?: "")
        }

        fun e(tag: String?, msg: String?) {
            Log.e(tag(tag), msg ?: "")
        }

        /**
         * A null tag becomes the bare prefix "Cast.", so those lines still share the module's
         * prefix.
         */
        private fun tag(tag: String?) = "Cast." + (tag ?: "")
    }

    companion object {
        @JvmField
        val logger = Logger()

        fun d(tag: String?, msg: String?) = logger.d(tag, msg)

        fun i(tag: String?, msg: String?) = logger.i(tag, msg)

        fun w(tag: String?, msg: String?) = logger.w(tag, msg)

        fun e(tag: String?, msg: String?) = logger.e(tag, msg)

        fun log(tag: String?, msg: String?) = logger.i(tag, msg)

        fun info(tag: String?, msg: String?) = logger.i(tag, msg)

        fun error(tag: String?, msg: String?) = logger.e(tag, msg)
    }
}
