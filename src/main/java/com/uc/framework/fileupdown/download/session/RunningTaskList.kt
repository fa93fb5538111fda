/*
 * Keeps the running download tasks keyed by record id, plus a second map of tasks set aside by
 * moveToRetry until removeRetryTask takes them back. Capacity is counted in sessions: each task's
 * maxSessions is summed and compared with maxSize. Map reads and writes go through one lock, and a
 * count listener hears the session total after each add or remove. The paused flag and the retry
 * limit are plain values kept for callers.
 */
package com.uc.framework.fileupdown.download.session

import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import functional.Callback2

class RunningTaskList(private var maxSize: Int) {

    private val logger = DownloadLog.createLogger("RunningTaskList")

    /**
     * Guards both maps and maxSize; JVM monitors are reentrant, so methods that call getTotalSize
     * while holding it do not block themselves.
     */
    private val lock = Any()

    private val runningTasks = mutableMapOf<String, FileDownloadTask>()

    // Tasks taken out of the running set while they wait for a retry
    private val retryTasks = mutableMapOf<String, FileDownloadTask>()

    private var paused = false

    // Notified with the total session count whenever the running set changes
    private var countListener: Callback2<in Int, Unit>? = null

    private var maxRetries = 5

    fun setMaxSize(maxSize: Int) {
        synchronized(lock) {
            this.maxSize = maxSize
        }
    }

    fun getMaxSize(): Int {
        synchronized(lock) {
            return maxSize
        }
    }

    fun setMaxRetries(value: Int) {
        maxRetries = value
    }

    fun getMaxRetries(): Int {
        return maxRetries
    }

    fun setPaused(value: Boolean) {
        paused = value
    }

    fun isPaused(): Boolean {
        return paused
    }

    fun setCountListener(countListener: Callback2<in Int, Unit>) {
        this.countListener = countListener
    }

    /**
     * Sums maxSessions rather than counting tasks, so two tasks with 3 and 2 sessions give 5.
     */
    fun getTotalSize(): Int {
        synchronized(lock) {
            var totalSize = 0
            for (value in runningTasks.values) {
                totalSize += value.maxSessions
            }
            return totalSize
        }
    }

    /**
     * With maxSize 8 and a session total of 5 this returns 3; it goes negative if maxSize is
     * lowered below the current total.
     */
    fun getAvailableSlots(): Int {
        synchronized(lock) {
            return maxSize - getTotalSize()
        }
    }

    fun isFull(): Boolean {
        synchronized(lock) {
            return getTotalSize() >= maxSize
        }
    }

    fun containsTask(recordId: String): Boolean {
        synchronized(lock) {
            return runningTasks.containsKey(recordId)
        }
    }

    fun getTask(recordId: String): FileDownloadTask? {
        synchronized(lock) {
            return runningTasks[recordId]
        }
    }

    fun getRecord(recordId: String): FileDownloadRecord? {
        synchronized(lock) {
            val task = runningTasks[recordId]
            return if (task == null) null else task.record
        }
    }

    /**
     * Returns a copy, so callers can iterate it after the lock is released while the map keeps
     * changing.
     */
    fun getTaskIds(): HashSet<String> {
        synchronized(lock) {
            return runningTasks.keys.toHashSet()
        }
    }

    val taskList: List<FileDownloadTask>
        get() {
            synchronized(lock) {
                return runningTasks.values.toList()
            }
        }

    fun getTaskCount(): Int {
        synchronized(lock) {
            return runningTasks.size
        }
    }

    /**
     * Keyed by recordId2; a task already stored under that key is replaced without being
     * cancelled. The listener runs on the calling thread while the lock is held.
     */
    fun addTask(task: FileDownloadTask) {
        synchronized(lock) {
            runningTasks[task.recordId2] = task
            val countListener = this.countListener
            if (countListener != null) {
                countListener(Integer.valueOf(getTotalSize()))
            }
        }
        logTaskInfo()
    }

    /**
     * The removed task is cancelled, and the listener gets the new total even when no task had
     * that id.
     */
    fun removeTask(recordId: String): Boolean {
        synchronized(lock) {
            val task = runningTasks.remove(recordId)
            if (task != null) task.cancel()
            val countListener = this.countListener
            if (countListener != null) {
                countListener(Integer.valueOf(getTotalSize()))
            }
            logTaskInfo()
            return task != null
        }
    }

    fun removeRetryTask(recordId: String): FileDownloadTask? {
        synchronized(lock) {
            return retryTasks.remove(recordId)
        }
    }

    /**
     * Running tasks are cancelled before the maps are emptied; retry tasks are dropped without a
     * cancel call, and the listener is not told.
     */
    fun clearAll() {
        synchronized(lock) {
            val it = runningTasks.values.iterator()
            while (it.hasNext()) {
                it.next().cancel()
            }
            runningTasks.clear()
            retryTasks.clear()
        }
        logTaskInfo()
    }

    /**
     * Moves the task without cancelling it or notifying the listener, so the session total drops
     * silently; an unknown id does nothing.
     */
    fun moveToRetry(recordId: String) {
        synchronized(lock) {
            val task = runningTasks.remove(recordId)
            if (task != null) {
                retryTasks[recordId] = task
            }
        }
    }

    /**
     * Looks up by record.recordId and only touches running tasks; a record for a task in the retry
     * map is ignored.
     */
    fun updateRecord(record: FileDownloadRecord) {
        synchronized(lock) {
            val task = runningTasks[record.recordId]
            if (task != null) {
                task.record = record
            }
        }
    }

    fun setAllSuspended(suspend: Boolean) {
        synchronized(lock) {
            val it = runningTasks.values.iterator()
            while (it.hasNext()) {
                val task = it.next()
                task.running = suspend
            }
        }
    }

    /**
     * Cancels the task but leaves it in the running map, so it still counts toward the session
     * total until removeTask.
     */
    fun cancelTask(recordId: String): Boolean {
        synchronized(lock) {
            val task = runningTasks[recordId]
            if (task == null) {
                return false
            }
            task.cancel()
            return true
        }
    }

    fun pauseAll() {
        synchronized(lock) {
            val it = runningTasks.entries.iterator()
            while (it.hasNext()) {
                it.next().value.suspend()
            }
        }
    }

    fun startAll() {
        synchronized(lock) {
            val it = runningTasks.entries.iterator()
            while (it.hasNext()) {
                it.next().value.pause()
            }
        }
    }

    /**
     * Orders by batchId, then record id: tasks (batch 1, id 5), (1, 3), (2, 4) come out as (1, 3),
     * (1, 5), (2, 4).
     */
    fun getTasksSortedAsc(): List<FileDownloadTask> {
        synchronized(lock) {
            return runningTasks.values.sortedWith(BatchIdThenIdComparator<FileDownloadTask>(BatchIdComparator<FileDownloadTask>()))
        }
    }

    /**
     * Both keys reversed, so the same tasks come out as (2, 4), (1, 5), (1, 3).
     */
    fun getTasksSortedDesc(): List<FileDownloadTask> {
        synchronized(lock) {
            return runningTasks.values.sortedWith(ReverseBatchIdThenIdComparator<FileDownloadTask>(ReverseBatchIdComparator<FileDownloadTask>()))
        }
    }

    private fun logTaskInfo() {
        logger.logInfo("printTaskInfo", "runningSize", Integer.valueOf(runningTasks.size), "retrySize", Integer.valueOf(retryTasks.size), "maxSize", Integer.valueOf(maxSize))
    }
}
