/*
 * Keeps one upload session for simple uploads, keyed by the id UploadNetworkState supplies, and
 * sends records to it. uploadRecords fetches the upload service, lets ensureSession set up the
 * session under a lock, then creates tasks. refreshSession and destroySession tear the session
 * down and clear the remembered id and callback, so the next upload rebuilds them.
 * currentSessionId is volatile so the unlocked fast check sees updates from other threads.
 */
package app.clouddrive.upload2

import com.uc.framework.fileupdown.upload.FileUploadCallback
import com.uc.framework.fileupdown.upload.FileUploadManager2
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.alrivik.feature.clouddrive.upload.UploadNetworkState
import com.alrivik.feature.clouddrive.upload.UploadServiceManager

object UploadSessionManager {
    private val logger = UploadLog.createLogger("SimpleUploader")
    private val lock = Any()

    @Volatile
    private var currentSessionId: String = ""

    @Volatile
    private var sessionCallback: UploadSessionCallback? = null

    /** 确保 session 已创建并注册了回调。 */
    private fun ensureSession(
        manager: FileUploadManager2,
        sessionId: String
    ): Boolean {
        // Checked without the lock first, then again inside it, so concurrent callers set the
        // session up only once.
        if (currentSessionId == sessionId) return true

        synchronized(lock) {
            if (currentSessionId == sessionId) return true
            try {
                val callback = sessionCallback?.takeIf { currentSessionId == sessionId }
                    ?: UploadSessionCallback(sessionId).also { sessionCallback = it }

                // The id is recorded only after the second registration succeeds; if any step
                // throws, currentSessionId stays unchanged and the next call retries the whole
                // sequence.
                manager.registerSession(
                    "CLOUD_DRIVE", sessionId,
                    3, callback
                )
                manager.resetSession(sessionId)
                manager.destroySession(sessionId)
                manager.registerSession(
                    "CLOUD_DRIVE", sessionId,
                    3, callback
                )
                currentSessionId = sessionId
                return true
            } catch (e: Throwable) {
                logger.error("ensureSession", e.toString())
                return false
            }
        }
    }

    /** 为传入的记录创建上传任务。 */
    fun uploadRecords(records: List<FileUploadRecord>): Boolean {
        val sessionId = UploadNetworkState.getInstance().getSessionId("simple")
        // An empty id means no session can be used, so nothing is uploaded and false is returned.
        if (sessionId.isEmpty()) return false

        return try {
            val manager: FileUploadManager2 =
                UploadServiceManager.getInstance().getServiceBlocking()!!

            if (!ensureSession(manager, sessionId)) return false

            manager.createTasks(sessionId, records)
            true
        } catch (e: Throwable) {
            logger.error("createTask", e.toString())
            false
        }
    }

    fun refreshSession() {
        val sessionId = currentSessionId
        if (sessionId.isEmpty()) return
        UploadServiceManager.getInstance()
            .runWhenConnected { service -> destroySession(service, sessionId) }
    }

    @JvmStatic
    fun destroySession(service: FileUploadManager2, sessionId: String) {
        synchronized(lock) {
            try {
                service.destroySession(sessionId)
            } catch (e: Throwable) {
                logger.error("destroy", e.toString())
            } finally {
                // Clears state only if the destroyed id is still current, so destroying an older
                // id leaves a newer session in place; this runs even when destroySession throws.
                if (currentSessionId == sessionId) {
                    currentSessionId = ""
                    sessionCallback = null
                }
            }
        }
    }
}
