/*
 * Tunes how much one download session runs at once: curMaxTaskSize caps the running task slots,
 * and maxPartCount caps the parts running across all tasks. The init block subscribes to
 * running-list count changes and to producer state changes. In folder mode these callbacks only
 * report the task count upward through FileDownloadManager.applyTaskConfig; otherwise they shrink
 * or hand out the slot budget and then call adjustPartCount. config has to run to set the limits,
 * turn on part management and reset the cap to minTaskCount. Apart from the constructor,
 * setCurMaxTaskSize is the only place the cap changes: it grows auto-retry group tasks into spare
 * slots or requeues tasks to give slots back.
 */
package com.uc.framework.fileupdown.download.session

import functional.Callback2
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.model.FileScanState
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.min

/**
 * 单一 Session 运行状态管理器
 * 负责维护当前 Session 的 最大并行数(maxSize)、分配的总可用连接与线程数(curMaxTaskSize)与底层真实并发并跑线程数(runningParts)。
 * 可根据配置主动把系统给予的配额进行二次裁剪或动态补偿。
 */
class SessionRunningManager(
    private var curMaxTaskSize: Int,
    private var runningTasks: RunningTaskList,
    private var producer: FileDownloadProducer,
    private var consumer: FileDownloadConsumer,
    private var pendingQueue: LinkedBlockingQueue<String>,
    private val folderMode: Boolean,
    private val sessionId: String,
    private val parentSessionId: String,
) {
    /**
     * Every message from this manager carries its sessionId.
     */
    private val logger = DownloadLog.createTaggedLogger("SessionRunningMgr", sessionId)

    /**
     * These are the defaults until config runs: a slot floor of 3, a slot ceiling of 5 and a part
     * budget of 15. partManagerEnabled stays false until then, which keeps adjustPartCount a
     * no-op.
     */
    private var minTaskCount = 3
    private var maxTaskCount = 5
    private var maxPartCount = 15
    private var partManagerEnabled = false

    init {
        // Every change in the running list's count is routed to onRunningTasksChanged, and every
        // producer state change is routed to onProducerStateChanged.
        runningTasks.setCountListener(Callback2<Int, Unit> { onRunningTasksChanged(it) })
        producer.setListener(object : FileDownloadProducer.ProducerListener {
            override fun onProducerStateChanged(hasPendingTask: Boolean) {
                this@SessionRunningManager.onProducerStateChanged(hasPendingTask)
            }
        })
    }

    private fun onProducerStateChanged(hasPendingTask: Boolean) {
        // The count includes both the tasks in the running list and the ids still waiting in
        // pendingQueue.
        val taskCount = runningTasks.getTotalSize() + pendingQueue.size
        logger.logEvent(
            "onProducerStateChanged",
            "hasPendingTask", hasPendingTask, "taskCount", taskCount
        )
        // Folder mode only reports the count and returns without touching part allocation; a count
        // of zero is not reported.
        if (folderMode) {
            if (taskCount > 0) {
                val manager = FileDownloadManager.getInstance()
                manager.applyTaskConfig(parentSessionId, sessionId, taskCount, hasPendingTask)
            }
            return
        }
        adjustPartCount()
    }

    private fun onRunningTasksChanged(runningCount: Int) {
        var runningCount2 = runningCount
        if (folderMode) {
            val taskCount = pendingQueue.size + runningCount
            logger.logEvent(
                "onRunningTasksChanged",
                "taskCount", taskCount, "runningCount", runningCount
            )
            if (taskCount > 0) {
                val manager = FileDownloadManager.getInstance()
                // Here hasPendingTask is not passed in by a callback; it is read from
                // producer.isActive.
                val hasPendingTask = producer.isActive
                //更新文件夹状态列表
                manager.applyTaskConfig(parentSessionId, sessionId, taskCount, hasPendingTask)
            }
        } else {
            logger.logEvent("onRunningTasksChanged", "runningCount", runningCount)
            // Unused slots are first given back down to minTaskCount. For example, with a cap of
            // 5, a floor of 3 and 2 running, remainSize is 3, the reduction is min(2, 3) = 2 and
            // the cap becomes 3. Only when the cap is already at or below the floor are spare
            // slots handed to group tasks.
            if (runningCount2 < curMaxTaskSize) {
                var remainSize = curMaxTaskSize - runningCount
                if (curMaxTaskSize > minTaskCount) {
                    val reductionSize = min(curMaxTaskSize - minTaskCount, remainSize)
                    setCurMaxTaskSize(curMaxTaskSize - reductionSize)
                    remainSize -= reductionSize
                } else if (remainSize > 0) {
                    distributeRemainSize(remainSize)
                }
            }
            // Runs after every running-count change in non-folder mode, whether or not the cap
            // moved.
            adjustPartCount()
        }
    }

    /**
     * Synchronized on the manager instance, so two calls never run this body at the same time.
     */
    @Synchronized
    private fun adjustPartCount() {
        if (!partManagerEnabled) {
            return
        }
        // A group task counts as many slots as FileDownloadManager reports sessions for it, and a
        // plain task counts as one.
        var taskCount = 0
        for (task in runningTasks.taskList) {
            val count: Int
            if (!task.isGroup) {
                count = 1
            } else count = FileDownloadManager.getInstance().getSessionCount(task.recordId2)

            taskCount += count
        }
        // Parts are rebalanced only when the slots are full, or when no more work can arrive: the
        // producer is inactive and no group task is auto-retrying.
        val adjust: Boolean
        if (taskCount >= this.curMaxTaskSize) {
            adjust = true
        } else {
            var hasPendingTask = producer.isActive
            if (!hasPendingTask) {
                //文件夹的子任务是否可以自动补充
                for (task in runningTasks.taskList) {
                    if (task.isGroup && task.isAutoRetry) {
                        hasPendingTask = true
                    }
                }
            }
            adjust = !hasPendingTask
        }
        logger.logEvent("adjustPartCount", "needAdjust", adjust)
        if (!adjust) {
            return
        }
        var runningPart = 0
        for (task in runningTasks.taskList) {
            val curRunningPart: Int
            if (task.isGroup) {
                curRunningPart = FileDownloadManager.getInstance().getRunningCount(task.recordId2)
            } else {
                curRunningPart = task.curRunningPart
            }
            runningPart += curRunningPart
        }
        // The part budget left over, for example 15 - 12 = 3 passed to configRunningParts. A
        // negative difference skips that method's loop and is only logged.
        val i = this.maxPartCount - runningPart
        if (i != 0) {
            //调整单下载任务分配的分片
            configRunningParts(i)
        }
    }

    private fun distributeRemainSize(remainSize: Int): Int {
        var remainSize = remainSize
        val originRemainSize = remainSize
        // Only group tasks that are auto-retrying receive slots; plain tasks are skipped without
        // using up the budget.
        for (task in runningTasks.taskList) {
            if (remainSize > 0) {
                val increaseSize: Int
                if (!task.isGroup) {
                    increaseSize = 0
                } else {
                    val addSize: Int
                    if (task.isAutoRetry) {
                        // A group can grow at most up to curMaxTaskSize. For example, with a cap
                        // of 5, maxSessions of 2 and 4 spare slots, it gets min(3, 4) = 3, reaches
                        // 5 sessions, and 1 slot is left.
                        addSize = curMaxTaskSize - task.maxSessions
                    } else {
                        addSize = 0
                    }
                    if (addSize > 0) {
                        increaseSize = min(addSize, remainSize)
                        task.updateMaxSessions(task.maxSessions + increaseSize)
                        remainSize -= increaseSize
                    }
                }
            } else {
                break
            }
        }
        val args = arrayOf<Any>("remainSize", originRemainSize, "finishRemainSize", remainSize)
        logger.logEvent("configRunningMaxSize", *args)
        // Callers use the returned leftover to decide whether to wake the producer and consumer.
        return remainSize
    }

    fun config(
        minTaskCount: Int,
        maxTaskCount: Int,
        maxPartCount: Int,
        taskMaxPartCount: Int,
        enablePartManager: Boolean
    ) {
        logger.logEvent(
            "config",
            "minTaskCount", minTaskCount,
            "maxTaskCount", maxTaskCount,
            "maxPartCount", maxPartCount,
            "taskMaxPartCount", taskMaxPartCount,
            "enablePartManager", enablePartManager
        )
        this.minTaskCount = minTaskCount
        this.maxTaskCount = maxTaskCount
        this.maxPartCount = maxPartCount
        this.partManagerEnabled = enablePartManager
        runningTasks.setPaused(partManagerEnabled)
        runningTasks.setMaxRetries(taskMaxPartCount)
        // Resetting the cap to the floor makes setCurMaxTaskSize grow or requeue tasks against the
        // list as it is now.
        setCurMaxTaskSize(minTaskCount)
    }

    /**
     * 根据全局资源剩余许可数均摊应分片个数回填各个具体的子文件请求。
     */
    fun configRunningParts(remainCount: Int): Int {
        var remainCount = remainCount
        val originRemainCount = remainCount
        // A zero or negative budget skips the loop, but it can still lead to the cap check below.
        if (remainCount > 0) {
            for (task in runningTasks.getTasksSortedAsc()) {
                if (remainCount > 0) {
                    // For a group, FileDownloadManager uses part of the budget on the folder's
                    // parts and returns what remains.
                    if (task.isGroup) {
                        //文件夹下的分片
                        remainCount = FileDownloadManager.getInstance().getSessionValue(task
                                .recordId2, remainCount)
                    } else {
                        val maxPart = task.maxRunningPart
                        val currentPart = task.curRunningPart
                        // A plain task is topped up toward maxRunningPart. For example, with a
                        // maximum of 4, a current count of 1 and a budget of 2, it goes to 3 parts
                        // and the budget drops to 0.
                        val addPartCount = maxPart - currentPart
                        if (addPartCount > 0) {
                            val curAdd = min(addPartCount, remainCount)
                            task.setRunningPartCount(currentPart + curAdd)
                            remainCount -= curAdd
                        }
                    }
                } else {
                    break
                }
            }
        }
        // Parts left unused while every slot is taken raise the cap by one, never above
        // maxTaskCount; folder mode never raises it here.
        if (!folderMode && remainCount > 0 && runningTasks.isFull()) {
            if (curMaxTaskSize < maxTaskCount) {
                setCurMaxTaskSize(curMaxTaskSize + 1)
            }
        }
        val args = arrayOf<Any>(
            "remainCount", originRemainCount,
            "finishRemainCount", remainCount
        )
        logger.logEvent("configRunningParts", *args)
        return remainCount
    }

    fun getRunningPartCount(): Int {
        var count = 0
        // Sums the curRunningPart field of every task, groups included, whereas adjustPartCount
        // asks FileDownloadManager for the running counts of group tasks.
        for (task in runningTasks.taskList) {
            count += task.curRunningPart
        }
        return count
    }

    /**
     * 回调来自子 Session 的状态变动触发全局资源打散重组
     */
    fun onFolderRunningListChanged(recordId: String, runningCount: Int, hasPendingTask: Boolean) {
        logger.logEventIds(
            recordId, "onFolderRunningListChanged",
            "hasPendingTask", hasPendingTask, "runningCount", runningCount
        )
        // Only a known group task counts here; unknown ids and plain tasks return with no further
        // work.
        val task = runningTasks.getTask(recordId) ?: return
        if (!task.record.isGroup) {
            return
        }
        // A group whose file scan is enabled is ignored until the scan reaches SCAN_SUCCESS.
        if (task.record.isFileScanEnable && task.record.scanState != FileScanState.SCAN_SUCCESS
        ) {
            return
        }
        task.setAutoRetry(runningCount, hasPendingTask)
        // Growth: while the folder still has pending work and is below the cap, the slots not used
        // by running or queued tasks are offered to group tasks.
        if (hasPendingTask && task.maxSessions < curMaxTaskSize) {
            val taskCount = runningTasks.getTotalSize() + pendingQueue.size
            if (taskCount < curMaxTaskSize) {
                distributeRemainSize(curMaxTaskSize - taskCount)
            }
        } else if (!hasPendingTask && runningCount < task.maxSessions) {
            //任务缩容
            task.updateMaxSessions(runningCount)
            // Shrink: the group's maxSessions is lowered to what it actually runs, and the freed
            // slots are used first to lower the cap toward minTaskCount. For example, with a cap
            // of 5, a floor of 3 and 3 free slots, the cap drops to 3 and 1 slot remains to
            // distribute.
            var remainSize = runningTasks.getAvailableSlots()
            if (remainSize > 0) {
                if (curMaxTaskSize > minTaskCount) {
                    val reductionSize = min(curMaxTaskSize - minTaskCount, remainSize)
                    setCurMaxTaskSize(curMaxTaskSize - reductionSize)
                    remainSize -= reductionSize
                }
                if (remainSize > 0) {
                    remainSize = distributeRemainSize(remainSize)
                }
                // Slots that no group can take mean there is room for new tasks, so both the
                // producer and the consumer are woken.
                if (remainSize > 0) {
                    //唤醒
                    producer.wakeUp()
                    consumer.wakeUp()
                }
            }
        }
        // Reached by every group that passes the guards above, whichever branch ran.
        adjustPartCount()
    }

    /**
     * 修改 Session 总体的最高任务运行处理槽，在缩容/放大时分发给全局总量计划。
     */
    fun setCurMaxTaskSize(maxSize: Int) {
        logger.logEvent("setCurMaxTaskSize", "maxSize", maxSize)
        this.curMaxTaskSize = maxSize
        // The running list is given the new limit before the comparison below, which counts group
        // tasks by their total size.
        runningTasks.setMaxSize(maxSize)
        val taskCount = runningTasks.getTotalSize()
        if (taskCount < maxSize) {
            // In folder mode the cap only goes to the running list; spare slots are not
            // distributed and nothing is woken.
            if (!folderMode && distributeRemainSize(maxSize - taskCount) > 0) {
                producer.wakeUp()
                consumer.wakeUp()
            }
        } else if (taskCount > maxSize) {
            // The excess is removed starting from the head of the descending order. For example,
            // with an excess of 3, a group with 2 sessions is requeued and removed, leaving 1; a
            // next group with 4 sessions is then trimmed to 3.
            var remainSize = taskCount - maxSize
            for (task in runningTasks.getTasksSortedDesc()) {
                if (remainSize > 0) {
                    if (task.isGroup) {
                        val curMaxSize = task.maxSessions
                        val remainValue = curMaxSize - remainSize
                        if (remainValue <= 0) {
                            remainSize -= task.maxSessions
                            task.requeue()
                            runningTasks.removeTask(task.recordId2)
                        } else {
                            task.updateMaxSessions(remainValue)
                            remainSize = 0
                        }
                    } else {
                        // A plain task frees one slot; it is requeued but, unlike a group, not
                        // removed from the list here.
                        remainSize--
                        task.requeue()
                    }
                } else {
                    break
                }
            }
        }
    }

    fun cancelAllTasks() {
        // Every running task is requeued, but none is removed from the running list by this loop.
        for (task in runningTasks.taskList) {
            task.requeue()
        }
    }
}
