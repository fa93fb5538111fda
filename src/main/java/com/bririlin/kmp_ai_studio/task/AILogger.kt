package com.bririlin.kmp_ai_studio.task

import android.util.Log

/**
 * Log of the AI studio's generation tasks: every line carries the task id, so one task's steps
 * can be followed across emitters and pollers.
 */
object AILogger {

    fun log(tag: String, taskId: String?, msg: String) {
        Log.d(tag, line(taskId, msg))
    }

    fun info(tag: String, taskId: String?, msg: String) {
        Log.i(tag, line(taskId, msg))
    }

    fun error(tag: String, taskId: String?, msg: String, e: Throwable? = null) {
        Log.e(tag, line(taskId, msg), e)
    }

    private fun line(taskId: String?, msg: String): String = "[${taskId ?: ""}] $msg"
}
