package com.bririlin.scank.feature.asset.upload

import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs the tasks that add pictures to the asset list, one after another on the background scope.
 * Tasks that fail are kept so they can be run again, one by its local file id (retryTask) or all
 * together (addRetryTask).
 */
class AssetIncreaseManager private constructor() {

    private val runLock = Mutex()
    private val failedTasks = ArrayList<AssetIncreaseTaskRecord>()

    @Volatile
    var lastTaskRecord: AssetIncreaseTaskRecord? = null
        private set

    fun addAssetUploadTask(record: AssetIncreaseTaskRecord?) {
        if (record == null) {
            return
        }
        lastTaskRecord = record
        run(record)
    }

    /** Runs the failed task the command names again, with the command's callbacks. */
    fun retryTask(command: RetryCommand) {
        val task = synchronized(failedTasks) {
            val found = failedTasks.firstOrNull { it.localFid == command.retryLocalFid }
            if (found != null) {
                failedTasks.remove(found)
            }
            found
        }
        if (task == null) {
            command.retryCallback?.onReceiveValue(false)
            return
        }
        task.uploadCallBack = command.uploadCallBack
        AppCoroutineScope.getSharedBackgroundScope().launch {
            executeProgressSync(task, command)
            command.retryCallback?.onReceiveValue(true)
            execute(task)
        }
    }

    /** Runs the failed tasks again: all of them, or only the latest when [retryAll] is false. */
    fun addRetryTask(retryAll: Boolean) {
        val tasks = synchronized(failedTasks) {
            val list = if (retryAll || failedTasks.isEmpty()) ArrayList(failedTasks) else listOf(failedTasks.last())
            failedTasks.removeAll(list)
            list
        }
        tasks.forEach { run(it) }
    }

    private fun run(record: AssetIncreaseTaskRecord) {
        AppCoroutineScope.getSharedBackgroundScope().launch {
            execute(record)
        }
    }

    private suspend fun execute(record: AssetIncreaseTaskRecord) {
        val added = runLock.withLock {
            AssetIncreaseModel(record).execute()
        }
        if (!added && !record.picList.isNullOrEmpty() && record.fileId.isNullOrEmpty()) {
            synchronized(failedTasks) {
                failedTasks.add(record)
            }
        }
    }

    companion object {
        private val sInstance by lazy { AssetIncreaseManager() }

        @JvmStatic
        fun getInstance(): AssetIncreaseManager = sInstance
    }
}
