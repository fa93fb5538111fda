/*
 * Runs download tasks one at a time on a single HandlerThread, started on first use of any method
 * here.
 */
package app.util.sort

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.uc.framework.fileupdown.download.DownloadLog

/**
 * 一个全局串行的文件下载线程
 */
object FileDownloadExecutor {
    private var handlerThread: HandlerThread? = null
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls start only one thread.
     */
    private val handler = lazy { createHandler() }

    @Suppress("WrongThread")
    private fun createHandler(): Handler {
        val handlerThread = HandlerThread("BranoLiaThread", Process.THREAD_PRIORITY_DEFAULT)
        this.handlerThread = handlerThread
        handlerThread.start()
        return Handler(handlerThread.looper)
    }

    private val log = DownloadLog.createLogger("FileDownloadExecutor")
    fun post2(r: Runnable) {
        handler.value.post {
            try {
                r.run()
            } catch (e: Exception) {
                log.logErrorMsg("post", "$e")
            }
        }
    }

    fun postDelayed2(r: Runnable, delayMillis: Long) {
        handler.value.postDelayed(r, delayMillis)
    }

    /**
     * Matches by Runnable identity, so it cancels postDelayed2 tasks but not the wrappers post2
     * queues.
     */
    fun removeCallbacks2(r: Runnable) {
        handler.value.removeCallbacks(r)
    }

}
