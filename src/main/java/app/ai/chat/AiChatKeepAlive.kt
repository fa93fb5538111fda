/*
 * Forwards keep-alive start and stop calls for one web id to a shared store and, only when a
 * remote config flag is on, arms a delayed timeout task that just logs when it fires. The flag is
 * looked up once per instance on first use and cached.
 */
package app.ai.chat

import com.alrivik.chat.keepalive.KeepAliveStore
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager

class AiChatKeepAlive(private val webId: Int) {
    private val logTag = "AiChatKeepAlive"
    private var timeoutTask: Runnable? = null
    private val keepAliveStore = KeepAliveStore

    /**
     * Evaluated at most once per instance, so later config changes do not affect this object.
     */
    private val enabledLazy = lazy {
        isKeepAliveEnabled()
    }

    companion object {
        private fun isKeepAliveEnabled(): Boolean {
            // Defaults to "1", so the feature counts as enabled unless the config says otherwise.
            return "1" == CMSService.getInstance()
                .getParamConfig("cms_ai_chat_keep_alive_web", "1")
        }
    }

    private fun isWebKeepAliveOn(): Boolean = enabledLazy.value

    fun resetKeepAlive() {
        keepAliveStore.stop(webId)
        isWebKeepAliveOn()
    }

    fun startKeepAlive(timeOut: Long, title: String?) {
        ULog.i(logTag, "web startKeepAive -> id=$webId timeOut=$timeOut title=$title")
        keepAliveStore.start(webId, timeOut, title)
        if (!isWebKeepAliveOn()) {
            return
        }
        // Cancels any earlier task so at most one timeout is pending; a timeOut of zero or less
        // leaves none.
        ThreadManager.removeRunnable(timeoutTask)
        if (timeOut > 0) {
            timeoutTask = Runnable { onTimeout() }
            ThreadManager.postDelayed(2, timeoutTask, timeOut)
        }
    }

    fun stopKeepAlive() {
        ULog.i(logTag, "web stopKeepAlive -> id=$webId ")
        keepAliveStore.stop(webId)
        if (!isWebKeepAliveOn()) {
            return
        }
        // The store is stopped regardless of the flag; only the pending timeout depends on it.
        ThreadManager.removeRunnable(timeoutTask)
    }

    private fun onTimeout() {
        ULog.i(logTag, "timeout reset web-view")
    }
}
