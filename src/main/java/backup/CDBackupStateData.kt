/*
 * Summarizes a list of backup task states into one mutable snapshot: overall state, counts, sizes,
 * speed, times and appointment-window settings. The companion factory create splits the tasks by
 * state, sums totals from finished tasks and then from remaining ones, and picks one overall state
 * by a fixed priority. Helpers copy appointment fields from the head of a chosen list, reduce a
 * set of codes to a single shared code, and add up task speeds. The all-finished case sorts with
 * TaskOrderComparator.
 */
package backup

import com.alrivik.feature.clouddrive.backup.model.Task

data class CDBackupStateData(
    var switchOff: Boolean = false,
    var backupStateType: Task.State? = null,
    var firstTaskItem: BackupTaskState? = null,
    var code: Int? = null,
    var progressSize: Long = 0,
    var finishCount: Long = 0,
    var retainCount: Long = 0,
    var retainSize: Long = 0,
    var totalCount: Long = 0,
    var totalSize: Long = 0,
    var beginTime: Long = 0,
    var finishTime: Long = 0,
    var finishType: Int = 0,
    var atAppointTime: Boolean = false,
    var appointStatus: Boolean = false,
    var appointStartTime: String = "",
    var appointEndTime: String = "",
    var screenShotDisable: Boolean = false,
    var screenRecordDisable: Boolean = false,
    var appointFinishCount: Long = 0,
    var lastAppointValid: Boolean = false,
    var speed: Long = 0,
) {


    /**
     * Adds finishCount and progressSize; while tasks remain, progressSize holds the summed finish
     * counts of unfinished tasks, so the result covers finished plus in-progress work.
     */
    fun getCompletedSize(): Long {
        return finishCount + progressSize
    }

    /**
     * True only when appointments are on, the shared code is 6, no paused task reported a valid
     * last appointment, and some unfinished task has progressed; create sets code only in its
     * Paused and Fail branches and lastAppointValid only in Paused.
     */
    val isAppointTriggered: Boolean
        get() = (appointStatus && code == 6 && !lastAppointValid && progressSize > 0)


    companion object BackupStateFactory {
        // JvmOverloads lets Java callers omit off, which defaults to false.
        @JvmOverloads
        fun create(tasks: List<BackupTaskState>, off: Boolean = false): CDBackupStateData {
            val result = CDBackupStateData()
            result.finishCount = 0L
            result.appointFinishCount = 0L

            val allTaskList = tasks
            // Each filtered list keeps the input order, so later firstOrNull calls pick the
            // earliest task in that state; remaining means any state other than Finish.
            val remainTaskList = allTaskList.filter { it.getState() != Task.State.Finish }
            val finishTaskList = allTaskList.filter { it.getState() == Task.State.Finish }
            val runningTaskList = allTaskList.filter { it.getState() == Task.State.Running }
                val pausedTaskList = allTaskList.filter { it.getState() == Task.State.Paused }
                val failedTaskList = allTaskList.filter { it.getState() == Task.State.Fail }
                val partFinishTaskList = allTaskList.filter { it.getState() == Task.State.PartFinish }
                // Used for the earliest positive begin time across all tasks; tasks with zero or
                // negative begin time are ignored, and beginTime stays 0 if none qualify.
                val availableStartTimeTasks = allTaskList.filter { it.getBackupBeginTime() > 0 }

                //获取第一个任务的创建时间
                result.beginTime =
                    availableStartTimeTasks.minByOrNull { taskItem -> taskItem.getBackupBeginTime() }?.getBackupBeginTime()
                        ?: 0


            // Finished tasks add their finish count to totalCount, whereas remaining tasks later
            // add their total count; e.g. finished counts 3 and 4 plus a remaining total of 10
            // give totalCount 17.
            for (taskItem in finishTaskList) {
                result.finishCount += taskItem.getTaskFinishCount()
                result.appointFinishCount += taskItem.getTaskAppointFinishCount()
                result.totalCount += taskItem.getTaskFinishCount()
                result.totalSize += taskItem.getTaskTotalSize()
            }

            // Appointment fields start from the first task overall; each later copyFirstTaskInfo
            // call overwrites them, so the last call reached wins.
            copyFirstTaskInfo(result, allTaskList)



            // With the switch off only switchOff is set: backupStateType stays null, but the
            // finished totals, beginTime and appointment fields above are kept.
            if (off) {
                result.switchOff = true
            } else {

                if (remainTaskList.isNotEmpty()) {
                    result.progressSize = 0
                    result.retainCount = 0
                    result.retainSize = 0L

                    // True when no failed task carries fail code 32003; when one does, the Running
                    // and Paused branches are skipped and the Fail branch is taken instead.
                    val serviceForbid = failedTaskList.find {
                        it.getFailCode() == 32003
                    } == null

                    // Every unfinished task, whatever its state, adds to the remaining and total
                    // figures and to appointFinishCount on top of the finished tasks' share.
                    remainTaskList.forEach {
                        result.appointFinishCount += it.getTaskAppointFinishCount()
                        result.progressSize += it.getTaskFinishCount().toLong()
                        result.retainCount += it.getRemainCount()
                        result.retainSize += it.getRemainSize()
                        result.totalCount += it.getTaskTotalCount()
                        result.totalSize += it.getTaskTotalSize()
                    }

                    result.firstTaskItem = remainTaskList.firstOrNull()
                    // Running tasks override the appointment fields before the state is chosen; an
                    // empty running list resets them to false and empty strings.
                    copyFirstTaskInfo(result, runningTaskList)
                    // Overall state goes by priority: Running, Paused, Fail, PartFinish, then
                    // Waiting for any other unfinished state.
                    if (runningTaskList.isNotEmpty() && serviceForbid) {
                        result.backupStateType = Task.State.Running
                        sumSpeed(result, runningTaskList)
                    } else if (pausedTaskList.isNotEmpty() && serviceForbid) {
                        result.backupStateType = Task.State.Paused
                        copyFirstTaskInfo(result, pausedTaskList)
                        // Distinct pause codes, so commonCode reports one only when every paused
                        // task agrees.
                        val codeList = pausedTaskList.map { it.getPauseCode().code() }.toHashSet()
                        result.firstTaskItem = pausedTaskList.firstOrNull()
                        result.code = commonCode(codeList)
                        if (pausedTaskList.isNotEmpty()) {
                            // True if any paused task has a valid last appointment.
                            result.lastAppointValid =
                                pausedTaskList.any { it.isTaskLastAppointValid() }
                        } else {
                            result.lastAppointValid = false
                        }
                    } else if (failedTaskList.isNotEmpty()) {
                        result.backupStateType = Task.State.Fail
                        copyFirstTaskInfo(result, failedTaskList)
                        // Fail codes are reduced the same way; mixed codes give -1.
                        result.code = commonCode(failedTaskList.map { it.getFailCode() }.toHashSet())
                        result.firstTaskItem = failedTaskList.firstOrNull()
                    } else if (partFinishTaskList.isNotEmpty()) {
                        result.backupStateType = Task.State.PartFinish
                        copyFirstTaskInfo(result, partFinishTaskList)
                        result.firstTaskItem = partFinishTaskList.firstOrNull()
                        // Finish time and type come from the first part-finished task in input
                        // order, defaulting to 0.
                        result.finishTime =
                            result.firstTaskItem?.getBackupFinishTime() ?: 0L
                        result.finishType =
                            result.firstTaskItem?.getTaskFinishType() ?: 0
                    } else {
                        // Appointment fields come from the first remaining task.
                        copyFirstTaskInfo(result, remainTaskList)
                        result.backupStateType = Task.State.Waiting
                    }
                } else {
                    // No unfinished tasks: the state is Finish, including when the task list is
                    // empty.
                    if (finishTaskList.isNotEmpty()) {
                        result.backupStateType = Task.State.Finish
                        // newest finished task first
                        val sortedFinishList = finishTaskList.toMutableList()
                        val orderComparator = TaskOrderComparator()
                        // Sorts newest finish time first, so the head supplies finishTime,
                        // finishType and the appointment fields.
                        sortedFinishList.sortWith(Comparator { a, b -> orderComparator.invoke(a, b) })
                        copyFirstTaskInfo(result, sortedFinishList)
                        result.firstTaskItem = sortedFinishList.firstOrNull()
                        result.finishTime =
                            result.firstTaskItem?.getBackupFinishTime() ?: 0L
                        result.finishType =
                            sortedFinishList.firstOrNull()?.getTaskFinishType()
                                ?: 0
                        // Once everything is finished, appointFinishCount is cleared, dropping the
                        // sum gathered from finished tasks.
                        result.appointFinishCount = 0L
                    } else {
                        //未开启备份
                        result.backupStateType = Task.State.Finish
                    }
                }

            }

            return result
        }

        // A null or empty list resets the four appointment fields; otherwise they come from the
        // first element, and a null first element also yields false and empty strings.
        private fun copyFirstTaskInfo(result: CDBackupStateData, list: List<BackupTaskState?>?) {
            if (list.isNullOrEmpty()) {
                result.atAppointTime = false
                result.appointStatus = false
                result.appointStartTime = ""
                result.appointEndTime = ""
            } else {
                result.atAppointTime = list.firstOrNull()?.isAtAppointTime() ?: false
                result.appointStatus =list.firstOrNull()?.isAppointStatus() ?: false
                result.appointStartTime = list.firstOrNull()?.getAppointStartTime() ?: ""
                result.appointEndTime = list.firstOrNull()?.getAppointEndTime() ?: ""
            }
        }

        // Returns the single code when the set has exactly one element and -1 otherwise; e.g. {4}
        // gives 4, while {} or {4, 7} give -1.
        fun commonCode(codeSet: Set<Int>): Int {
            return if (codeSet.isEmpty()) {
                -1
            } else {
                if (codeSet.size == 1) codeSet.first() else -1
            }
        }

        // Sums speeds with null tasks counting 0; a null list gives 0.
        fun sumSpeed(result: CDBackupStateData, list: List<BackupTaskState?>?) {
            result.speed = list?.sumOf { it?.getSpeed() ?: 0L } ?: 0L
        }
    }
}
