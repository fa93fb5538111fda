package ai.editor.util

import com.uc.sdk.ulog.ULog

/**
 * 使用ulog输出日志
 */
object BrareLorLogger {

    /**
     * Every entry goes under the single tag BrareLorULog at info level. The caller's tag only
     * becomes a prefix of the message.
     */
    fun log(tag: String, msg: String) {
        ULog.i("BrareLorULog", ("$tag: $msg"))
    }
}
