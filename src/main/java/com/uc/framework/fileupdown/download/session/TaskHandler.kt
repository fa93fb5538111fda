/*
 * Runs the task's time-end handling on the given looper for every message, whatever it holds; an
 * exception is logged against the task's record and does not leave handleMessage.
 */
package com.uc.framework.fileupdown.download.session

import android.os.Handler
import android.os.Looper
import android.os.Message

class TaskHandler(private val task: FileDownloadTask, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        try {
            FileDownloadTask.handleTimeEnd(task)
        } catch (e: Exception) {
            val obj = FileDownloadTask.getLogger(task)
            val recordOf = FileDownloadTask.getRecordOf(task)
            obj.logErrorRecordMsg(recordOf, "handleMessage", e.toString())
        }
    }
}
