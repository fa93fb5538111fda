// Stand-in for the relay upload engine (uploader.RelayTaskPool), which no public registry serves:
// it would upload files to the relay service, from where another device of the user fetches
// them. This stand-in hands out task ids and cancels tasks, and since no relay engine is in this
// build it ends every task it is given with a failure, off the caller's thread.
package uploader

import synctask.SyncTaskState
import synctask.SyncTaskStateListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class RelayTaskPool private constructor() {

    /** One upload of files to the relay service. */
    class RelayTask(val id: Long, val url: String, val filePaths: List<String>) {
        @Volatile
        var isCancelled: Boolean = false
            internal set
    }

    /** Creates and cancels relay uploads. */
    class TaskManager internal constructor() {
        private val nextId = AtomicLong(1L)
        private val tasks = ConcurrentHashMap<Long, RelayTask>()
        private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "relay-upload").apply { isDaemon = true } }

        /** Starts uploading [filePaths] for [userInfo] to [url]; [listener] hears how it goes. */
        fun createTask(
            url: String,
            userInfo: UploadUserInfo,
            filePaths: List<String>,
            resume: Boolean,
            listener: SyncTaskStateListener,
        ): RelayTask {
            val task = RelayTask(nextId.getAndIncrement(), url, ArrayList(filePaths))
            tasks[task.id] = task
            executor.execute {
                // A task cancelled before it ran reports nothing.
                if (tasks.remove(task.id) != null && !task.isCancelled) {
                    listener.onState(SyncTaskState.Failure(ERROR_NO_ENGINE, "relay upload is not available"))
                }
            }
            return task
        }

        /** Cancels the task; false when no running task has this id. */
        fun cancelTask(taskId: Long): Boolean {
            val task = tasks.remove(taskId) ?: return false
            task.isCancelled = true
            return true
        }
    }

    val uploader: TaskManager get() = sharedManager

    companion object {
        const val ERROR_NO_ENGINE = -1

        internal val sharedManager = TaskManager()

        @JvmStatic
        val instance: RelayTaskPool by lazy { RelayTaskPool() }
    }
}
