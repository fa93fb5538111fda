package upload

import java.util.concurrent.ConcurrentHashMap

/**
 * Where chat upload tasks find who is waiting for them: a callback is registered under the task
 * id, and the upload reports to the callback it finds there.
 */
object UploadManager {

    private val callbacks = ConcurrentHashMap<String, UploadCallback>()

    /** Registers the callback of the task; a later one replaces it. */
    @JvmStatic
    fun register(taskId: String, callback: UploadCallback) {
        callbacks[taskId] = callback
    }

    @JvmStatic
    fun unregister(taskId: String) {
        callbacks.remove(taskId)
    }

    /** The callback registered for the task, or null. */
    @JvmStatic
    fun callbackOf(taskId: String): UploadCallback? = callbacks[taskId]
}
