/*
 * Wraps a caller's callback so that a true result marks every given message as read before the
 * result is passed on. A false result leaves the messages untouched.
 */
package com.alrivik.feature.clouddrive.tornevo

import android.webkit.ValueCallback
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel

class RmbReadCallback(
    private val messages: List<MutualPCMessageModel>,
    private val callback: ValueCallback<Boolean>?) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean) {
        ULog.i("MutualPCMessageManager", "readRmbMsg,onReceiveValue=$value")
        if (value) {
            for (message in messages) {
                // A positive read time is kept; zero or a negative value is replaced with the
                // current time.
                message.msgReadTime = if (message.msgReadTime > 0) message.msgReadTime else System.currentTimeMillis()
                message.isRmbHasRead = true
            }
        }
        MutualPCMessageManager.invokeCallback(callback, value)
    }

}
