/*
 * Keeps the latest progress snapshot for each backup task key and folds all of them into one
 * notification description. updateTask records a snapshot only after the key has been admitted: by
 * a Running update, by a NoScenePermission pause, or by an explicit needForeground request. It
 * then signals the "BACKUP" channel on NotificationCenter, and removeTask clears both maps for a
 * key. buildNotification reduces every stored task to one overall state by a fixed priority, then
 * sums counts for that state to fill the title, subtitle and flags.
 */
package com.alrivik.feature.clouddrive.notification

import android.os.Build
import android.text.TextUtils
import cloud.alvania.backup.BackupHelper
import cloud.alvania.backup.SpeedGuideManager
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveDeviceUtils
import com.alrivik.feature.clouddrive.DeviceNameRunnable
import com.alrivik.feature.clouddrive.backup.SpeedGuideType
import com.alrivik.feature.clouddrive.backup.model.Task
import com.ucweb.common.util.thread.ThreadManager
import groupconfig.CloudGroupConfigStore
import logging.LogUtil
import notification.NotificationCenter
import java.util.concurrent.ConcurrentHashMap

object BackupNotifier {
    /**
     * Latest snapshot per key, written only by updateTask for admitted keys; when it is empty,
     * buildNotification returns null.
     */
    private val tasks: ConcurrentHashMap<String, BackupTask> = ConcurrentHashMap<String, BackupTask>()
    /**
     * Keys admitted once stay admitted until removeTask, so later Waiting, Paused, Fail or Finish
     * updates keep being recorded; values are only ever true, and a missing entry means not
     * admitted.
     */
    private val foregroundFlags: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap<String, Boolean>()

    /**
     * Replaces the stored snapshot for the key wholesale with a new BackupTask. Example: a key
     * whose first update is Waiting with needForeground false is ignored; after one Running update
     * it is flagged, and a later Finish update for it is stored.
     */
    @JvmStatic
    fun updateTask(
        taskKey: String,
        state: Int,
        pauseCode: Int,
        failCode: Int,
        totalBytes: Long,
        remainCount: Long,
        totalCount: Long,
        estimatedTime: Long,
        finishCount: Long,
        finishBytes: Long,
        remainBytes: Long,
        isNight: Boolean,
        needForeground: Boolean,
        resumeTime: String?,
        isSpeedMode: Boolean,
        backupMode: Int,
        estimatedSpeedModeTime: Long,
        lastUpdateTime: Long
    ) {
        // When BackupHelper.isPathAllowed returns true for the key, the update is discarded and
        // any stored snapshot and flag for the key are removed, with a change signal if a snapshot
        // existed.
        if (BackupHelper.isPathAllowed(taskKey)) {
            removeTask(taskKey)
            return
        }
        var allowForeground: Boolean? = foregroundFlags.get(taskKey)
        // A NoScenePermission pause admits only this update without writing the flag, so a
        // following non-running update for the key is dropped unless another path has flagged it.
        if (state == Task.State.Paused.code() && pauseCode == Task.PauseCode.NoScenePermission.code()) {
            allowForeground = true
        } else if (allowForeground != true && state == Task.State.Running.code()) {
            foregroundFlags.put(taskKey, true)
            allowForeground = true
        }
        // An explicit needForeground admits and flags the key whatever the state is.
        if (needForeground) {
            allowForeground = true
            foregroundFlags.put(taskKey, true)
        }
        // Null means the key was never admitted and this update was not a Running update, a
        // NoScenePermission pause or a needForeground request.
        if (allowForeground != null && allowForeground == true) {
            val task: BackupTask = BackupTask()
            task.state = Task.State.parseFrom(state)
            task.pauseCode = Task.PauseCode.parseFrom(pauseCode)
            task.failCode = failCode
            task.totalBytes = totalBytes
            task.remainCount = remainCount
            task.finishCount = finishCount
            task.remainBytes = remainBytes
            task.finishBytes = finishBytes
            task.backupMode = backupMode
            task.isSpeedMode = isSpeedMode
            task.isNight = isNight
            task.needForeground = needForeground
            task.resumeTime = resumeTime
            task.estimatedSpeedModeTime = estimatedSpeedModeTime
            task.lastUpdateTime = lastUpdateTime
            tasks.put(taskKey, task)
            // Listeners are signalled on every recorded update, even when the values match the
            // previous snapshot.
            NotificationCenter.notifier.notifyChanged("BACKUP")
        }
    }

    /**
     * Clearing the flag means a later update for the key must be admitted again; the change signal
     * fires only if a snapshot was actually removed, so removing an unknown key is silent.
     */
    @JvmStatic
    fun removeTask(taskKey: String) {
        CloudDriveNotificationHelper.isMainThread()
        foregroundFlags.remove(taskKey)
        if (tasks.remove(taskKey) != null) {
            NotificationCenter.notifier.notifyChanged("BACKUP")
        }
    }

    /**
     * Works in two passes over the tasks: the first picks one overall state and the second sums
     * only the fields that state shows. Returns null when there are no tasks, or when the state is
     * Waiting and the summed item count is zero.
     */
    @JvmStatic
    fun buildNotification(): NotificationData? {
        if (tasks.isEmpty()) {
            return null
        }
        // 汇总所有任务的状态，得出通知展示的整体状态
        var totalRemain: Long = 0
        var anyRunning = false
        var anyNoPermission = false
        var anyPaused = false
        var anyFail = false
        var anyPartFinish = false
        var anyFinish = false
        for (task in tasks.values) {
            totalRemain += task.remainCount
            val taskState: Task.State? = task.state
            if (taskState == Task.State.Running || taskState == Task.State.Waiting) {
                anyRunning = true
            } else if (taskState == Task.State.Paused) {
                val pauseCode: Task.PauseCode? = task.pauseCode
                // A BackgroundDisable pause while the app is in the foreground counts as running;
                // any other pause, or BackgroundDisable in the background, counts as paused, and
                // NoScenePermission also sets its own flag.
                if (pauseCode != Task.PauseCode.BackgroundDisable || !RuntimeSettings.sIsForeground) {
                    if (pauseCode == Task.PauseCode.NoScenePermission) {
                        anyNoPermission = true
                    }
                    anyPaused = true
                } else {
                    // 处于前台时，后台禁用导致的暂停按进行中处理
                    anyRunning = true
                }
            } else if (taskState == Task.State.Fail) {
                anyFail = true
            } else if (taskState == Task.State.PartFinish) {
                anyPartFinish = true
            } else if (taskState == Task.State.Finish) {
                anyFinish = true
            }
        }

        val stateCode: Task.State
        // Finish wins first when no items remain and no task failed, part-finished or lacks
        // permission. Example: a Running task with remainCount 0 plus a Finish task gives Finish,
        // while the same Running task with remainCount 3 gives Running. A task whose state is null
        // matches no branch above and adds only its remainCount.
        if (totalRemain <= 0 && !anyFail && !anyPartFinish && !anyNoPermission && (anyRunning || anyPaused || anyFinish)) {
            stateCode = Task.State.Finish
        } else if (anyRunning) {
            // Reaching here with totalRemain at most zero requires a fail, part-finish or
            // no-permission flag. Example: a Running task with 0 remaining plus a Fail task gives
            // Waiting.
            stateCode = if (totalRemain > 0) Task.State.Running else Task.State.Waiting
        } else if (anyPaused) {
            stateCode = Task.State.Paused
        } else if (anyFail) {
            stateCode = Task.State.Fail
        } else if (anyPartFinish) {
            stateCode = Task.State.PartFinish
        } else if (anyFinish) {
            stateCode = Task.State.Finish
        } else {
            stateCode = Task.State.Waiting
        }

        // The tag matches the channel name used in notifyChanged.
        val data = NotificationData("BACKUP")
        data.stateCode = stateCode.code()

        var nNightFlag = false
        var statesStr: String? = null
        var title: String? = null
        var subtitle: String? = null
        var totalCount: Long = 0
        var finishCount: Long = 0
        var remainCount: Long = 0
        var needForeground = false

        // Example: tasks with finishCount 0 and remainCount 0 give totalCount 0, and the method
        // returns null instead of a notification.
        if (stateCode == Task.State.Waiting) {
            var shouldWaitingHandleFault = true
            var totalWaitingFinish: Long = 0
            var totalWaitingRemain: Long = 0
            for (task in tasks.values) {
                totalWaitingRemain += task.remainCount
                totalWaitingFinish += task.finishCount
            }
            totalCount = totalWaitingFinish + totalWaitingRemain
            if (totalCount <= 0) {
                shouldWaitingHandleFault = false
            }
            if (!shouldWaitingHandleFault) {
                return null
            }
            statesStr = "备份中"
            nNightFlag = false
            // The Waiting title never uses the night wording.
            title = buildRunningTitle(nNightFlag)
            subtitle = buildProgressText(totalWaitingFinish, totalWaitingRemain, "")
            finishCount = totalWaitingFinish
            remainCount = totalWaitingRemain
            needForeground = true
        } else if (stateCode == Task.State.Running) {
            var totalRunningFinish: Long = 0
            var totalRunningRemain: Long = 0
            var totalRunningFinishBytes: Long = 0
            var totalRunningRemainBytes: Long = 0
            // Holds the smallest positive estimatedSpeedModeTime; zero means no task had one.
            // Example: 120, 0 and 45 give 45.
            var minEstimateTime: Long = 0
            for (task in tasks.values) {
                totalRunningRemain += task.remainCount
                totalRunningFinish += task.finishCount
                totalRunningFinishBytes += task.finishBytes
                totalRunningRemainBytes += task.remainBytes
                if (task.isNight) {
                    nNightFlag = true
                }
                val estimateTime: Long = task.estimatedSpeedModeTime
                if (estimateTime <= 0) {
                    continue
                }
                if (minEstimateTime == 0L || estimateTime < minEstimateTime) {
                    minEstimateTime = estimateTime
                }
            }

            totalCount = totalRunningFinish + totalRunningRemain
            // Built first with night off, then rebuilt below with night on when any running task
            // is night.
            title = buildSpeedRunningTitle(false, totalCount, totalRunningRemainBytes, minEstimateTime, totalRunningRemain)
            statesStr = "备份中"
            var runningFinish = totalRunningFinish
            if (nNightFlag) {
                title = buildSpeedRunningTitle(true, totalCount, totalRunningRemainBytes, minEstimateTime, totalRunningRemain)
                statesStr = "夜间备份中"
                runningFinish = totalRunningFinishBytes
            }
            subtitle = buildProgressText(runningFinish, totalRunningRemain, "")
            finishCount = runningFinish
            remainCount = totalRunningRemain
            needForeground = true
        } else if (stateCode == Task.State.Finish) {
            var hasNightFinish = false
            // Starting at -1 lets the first task with a non-negative timestamp set lastTaskMode;
            // on equal timestamps the task iterated first is kept, and map iteration order is not
            // defined.
            var lastUpdateTime: Long = -1
            var finishTotalCount: Long = 0
            finishCount = 0
            var existNeedForeground = false
            var lastTaskMode = 0
            for (task in tasks.values) {
                finishCount += task.finishCount
                val taskMode: Int = task.backupMode
                // backupMode 为 1 时为夜间备份
                if (taskMode == 1) {
                    // Only tasks whose backupMode is 1 contribute here.
                    finishTotalCount += task.finishCount
                }
                if (task.isNight) {
                    hasNightFinish = true
                }
                val taskLastUpdateTime: Long = task.lastUpdateTime
                if (taskLastUpdateTime > lastUpdateTime) {
                    lastUpdateTime = taskLastUpdateTime
                    lastTaskMode = taskMode
                }
                if (task.needForeground) {
                    existNeedForeground = true
                }
            }

            statesStr = "备份完成"
            title = buildFinishTitle(false)
            var finishStr = "已备份至最新"
            // If any task is night, or the most recently updated task has mode 1, the shown count
            // becomes the mode-1 item sum instead of the sum over all tasks.
            if (hasNightFinish || lastTaskMode == 1) {
                finishCount = finishTotalCount
                statesStr = "夜间备份完成"
                title = buildFinishTitle(true)
            }
            // When the chosen count is zero or less, the subtitle keeps the default up-to-date
            // text.
            if (finishCount > 0) {
                finishStr = "完成" + Math.max(0L, finishCount) + "项"
            }
            subtitle = finishStr
            totalCount = finishCount
            remainCount = 0
            needForeground = existNeedForeground
        } else if (stateCode == Task.State.Paused) {
            // Example for the loop below: paused tasks with LowBattery and LowBattery keep
            // LowBattery, while LowBattery then NoNetwork fall back to Default and existScenePause
            // stops any later task from changing it.
            var pauseCode: Task.PauseCode? = Task.PauseCode.Default
            var existNight = false
            var isSpeedBackingUp = false
            var existUserPause = false
            var existNoPermissionPause = false
            var existScenePause = false
            var existForeground = false
            var existNeedForeground = false
            var totalPausedCount: Long = 0
            var totalPausedRemain: Long = 0
            var totalPausedFinish: Long = 0
            var resumeTime: String? = ""

            for (task in tasks.values) {
                // Sums item counts (finished plus remaining), like remainCount below. handledCount
                // is derived from both.
                totalPausedCount += task.finishCount + task.remainCount
                totalPausedRemain += task.remainCount
                totalPausedFinish += task.finishCount

                if (task.isNight) {
                    existNight = true
                }
                if (task.isSpeedMode) {
                    isSpeedBackingUp = true
                }
                if (task.state == Task.State.Paused) {
                    if (task.pauseCode == Task.PauseCode.ByUser) {
                        existUserPause = true
                    }
                    if (task.pauseCode == Task.PauseCode.NoScenePermission) {
                        existNoPermissionPause = true
                    }
                }
                // 各任务暂停原因不一致时退回默认暂停原因
                if (task.state == Task.State.Paused && !existScenePause && task.pauseCode != Task.PauseCode.Default) {
                    if (pauseCode == Task.PauseCode.Default) {
                        pauseCode = task.pauseCode
                    } else if (pauseCode != task.pauseCode) {
                        pauseCode = Task.PauseCode.Default
                        existScenePause = true
                    }
                }
                // Ends as the resumeTime of whichever task is iterated last, paused or not.
                resumeTime = task.resumeTime
                // These four pause codes request the foreground unless the overall code ends as
                // NoScenePermission.
                if (task.pauseCode == Task.PauseCode.MobileNetwork || task.pauseCode == Task.PauseCode.LowBattery || task.pauseCode == Task.PauseCode.NoNetwork || task.pauseCode == Task.PauseCode.NotInTime) {
                    existForeground = true
                }
                if (task.needForeground) {
                    existNeedForeground = true
                }
            }
            // ByUser overrides the common code, then NoScenePermission. Example: one ByUser task
            // and one LowBattery task give ByUser, although the common code would be Default.
            if (existUserPause) {
                pauseCode = Task.PauseCode.ByUser
            } else if (existNoPermissionPause) {
                pauseCode = Task.PauseCode.NoScenePermission
            }

            // Because each task adds finishCount plus remainCount, this equals the summed
            // finishCount. Example: finish 5 and remain 3 give 8 - 3 = 5.
            val handledCount = totalPausedCount - totalPausedRemain
            totalCount = totalPausedFinish + totalPausedRemain
            finishCount = totalPausedFinish
            remainCount = totalPausedRemain
            // These defaults are kept only by the NotInTime branch; the other branch always
            // replaces the title and replaces statesStr when no task is night.
            statesStr = "夜间备份暂停"
            title = "夜间备份失败"

            if (pauseCode == Task.PauseCode.NotInTime) {
                // When handledCount (summed item total minus summed remainCount) is zero or less,
                // the subtitle shows the scheduled start time instead of progress.
                if (handledCount <= 0) {
                    subtitle = "将在" + resumeTime + "自动备份"
                    title = "夜间备份已开启"
                } else if (!isSpeedBackingUp) {
                    subtitle = buildProgressText(totalPausedFinish, totalPausedRemain, "进入夸克网盘手动继续备份")
                } else {
                    subtitle = buildProgressText(totalPausedFinish, totalPausedRemain, "将在" + resumeTime + "继续备份")
                    title = "夜间备份部分完成"
                }
            } else {
                if (!existNight) {
                    statesStr = "备份暂停"
                }

                // Each title uses the night prefix when any task is night, except
                // NoScenePermission, which always uses the plain paused title.
                if (pauseCode == Task.PauseCode.ByUser) {
                    title = (if (existNight) "夜间备份" else "备份") + "手动暂停"
                } else if (pauseCode == Task.PauseCode.MobileNetwork) {
                    title = (if (existNight) "夜间备份" else "备份") + "非WiFi暂停"
                } else if (pauseCode == Task.PauseCode.LowBattery) {
                    title = (if (existNight) "夜间备份" else "备份") + "低电量暂停"
                } else if (pauseCode == Task.PauseCode.NotInTime) {
                    title = (if (existNight) "夜间备份" else "备份") + "非夜间暂停"
                } else if (pauseCode == Task.PauseCode.NoNetwork) {
                    title = (if (existNight) "夜间备份" else "备份") + "无网络暂停"
                } else if (pauseCode == Task.PauseCode.NetworkUnreachable) {
                    title = (if (existNight) "夜间备份" else "备份") + "网络异常暂停"
                } else if (pauseCode == Task.PauseCode.NoScenePermission) {
                    title = "备份暂停"
                } else {
                    title = (if (existNight) "夜间备份" else "备份") + "暂停"
                }

                var pauseSubtitleSuffix = "进入夸克网盘继续备份"
                if (pauseCode == Task.PauseCode.NoNetwork) {
                    pauseSubtitleSuffix = "网络恢复后自动继续"
                } else if (pauseCode == Task.PauseCode.NotInTime) {
                    pauseSubtitleSuffix = "夜间备份时间自动继续"
                } else if (pauseCode == Task.PauseCode.LowBattery) {
                    pauseSubtitleSuffix = "充电后自动继续"
                } else if (pauseCode == Task.PauseCode.MobileNetwork) {
                    pauseSubtitleSuffix = "连接WiFi后自动继续"
                } else if (pauseCode == Task.PauseCode.NoScenePermission) {
                    pauseSubtitleSuffix = "开启存储权限继续备份"
                }

                // The no-permission subtitle carries only the permission prompt, without counts.
                if (pauseCode == Task.PauseCode.NoScenePermission) {
                    statesStr = "备份暂停"
                    subtitle = pauseSubtitleSuffix
                } else {
                    subtitle = buildProgressText(totalPausedFinish, totalPausedRemain, pauseSubtitleSuffix)
                }
            }
            data.pauseCode = pauseCode!!.code()
            // A no-permission pause never requests the foreground; otherwise one of the four
            // auto-resume codes or any task's needForeground does.
            needForeground = pauseCode != Task.PauseCode.NoScenePermission && (existForeground || existNeedForeground)
        } else if (stateCode == Task.State.Fail) {
            var isNightFail = false
            var failTotalCount: Long = 0
            var failFinishCount: Long = 0
            var needForegroundTmp = false
            var lastFailCode = 0
            // Once failManySameCode is set, lastFailCode stays 0 for the rest of the loop.
            // Example: two failed tasks with 32003 keep 32003; 32003 and 32004 give 0 and no title
            // suffix.
            var failManySameCode = false
            for (task in tasks.values) {
                // failTotalCount sums remaining items, and the subtitle shows it as the remaining
                // count.
                failTotalCount += task.remainCount
                failFinishCount += task.finishCount
                if (task.isNight) {
                    isNightFail = true
                }
                // 各任务失败码不一致时不展示具体原因
                if (task.state == Task.State.Fail && !failManySameCode && task.failCode != 0) {
                    if (lastFailCode == 0) {
                        lastFailCode = task.failCode
                    } else if (lastFailCode != task.failCode) {
                        failManySameCode = true
                        lastFailCode = 0
                    }
                }
                if (task.needForeground) {
                    needForegroundTmp = true
                }
            }
            totalCount = failFinishCount + failTotalCount
            subtitle = buildProgressText(failFinishCount, failTotalCount, "")
            statesStr = if (isNightFail) "夜间备份失败" else "备份失败"
            title = if (isNightFail) "夜间备份失败" else "备份失败"
            // Only these two codes add a suffix to the title; 0 or any other code leaves the plain
            // failure title.
            if (lastFailCode == 32003) {
                title += "，空间不足"
            } else if (lastFailCode == 32004) {
                title += "，文件过大"
            }
            finishCount = failFinishCount
            // Fail and PartFinish report remainCount 0 in the data even though their subtitles
            // show the remaining items.
            remainCount = 0
            needForeground = needForegroundTmp
        } else if (stateCode == Task.State.PartFinish) {
            var totalPartFinishRemain: Long = 0
            var totalPartFinish: Long = 0
            var isNight = false
            var needForegroundTmp = false
            for (task in tasks.values) {
                totalPartFinishRemain += task.remainCount
                totalPartFinish += task.finishCount
                if (task.isNight) {
                    isNight = true
                }
                if (task.needForeground) {
                    needForegroundTmp = true
                }
            }
            totalCount = totalPartFinish + totalPartFinishRemain
            // Example: finish 7 and remain 2 give the finished text followed by the remaining
            // text; with remain 0 only the finished part is shown.
            var str = "完成" + Math.max(0L, totalPartFinish) + "项"
            if (totalPartFinishRemain > 0) {
                str = "$str，剩余${totalPartFinishRemain}项"
            }
            statesStr = if (isNight) "夜间备份未完成" else "备份未完成"
            title = if (isNight) "夜间备份未完成" else "备份未完成"
            subtitle = str
            finishCount = totalPartFinish
            remainCount = 0
            needForeground = needForegroundTmp
        }

        // Common output for every state; data.pauseCode is set only by the Paused branch.
        data.stateStr = statesStr
        data.title = title
        data.subtitle = subtitle
        data.totalCount = totalCount
        data.finishCount = finishCount
        data.remainCount = remainCount
        data.needForeground = needForeground
        return data
    }

    /**
     * The device name is followed by a space and then the completion text.
     */
    private fun buildFinishTitle(isNight: Boolean): String {
        return getDeviceName() + (if (isNight) " 夜间备份完成" else " 备份完成")
    }

    /**
     * Negative counts are clamped to zero, and the tail is added after " · " only when it is
     * non-empty. Example: (4, -1, "") gives the text for 4 done and 0 remaining with no separator.
     */
    private fun buildProgressText(finishCount: Long, remainCount: Long, tail: String?): String {
        var finishCount = finishCount
        var remainCount = remainCount
        val builder = StringBuilder("已完成")
        finishCount = Math.max(0L, finishCount)
        builder.append(finishCount)
        builder.append("项，剩余")
        remainCount = Math.max(0L, remainCount)
        builder.append(remainCount)
        builder.append("项")
        if (!TextUtils.isEmpty(tail)) {
            builder.append(" · ")
            builder.append(tail)
        }
        return builder.toString()
    }

    /**
     * Unlike the finish title, no space is inserted after the device name.
     */
    private fun buildRunningTitle(isNight: Boolean): String {
        return getDeviceName() + (if (isNight) "正在夜间备份" else "正在备份")
    }

    /**
     * The two special titles apply only while items remain. The first appears when speed mode is
     * off but SpeedGuideManager returns a guide type other than NONE for these totals; the second
     * appears when speed mode is on but the app is not in the foreground. Otherwise the plain
     * running title is used, and isNight only affects that case.
     */
    private fun buildSpeedRunningTitle(
        isNight: Boolean,
        totalCount: Long,
        remainBytes: Long,
        estimatedTime: Long,
        remainCount: Long
    ): String {
        val needEncryptBackup = remainCount > 0
        val isSpeedMode = SpeedGuideManager.INSTANCE.isEnabled()

        var supportSpeedMode = false
        val backupInfo: SpeedGuideType = SpeedGuideManager.INSTANCE.getSpeedGuideType(totalCount, remainBytes, estimatedTime)
        if (backupInfo != SpeedGuideType.NONE) {
            supportSpeedMode = true
        }

        if (needEncryptBackup && !isSpeedMode && supportSpeedMode) {
            return "加密备份中，开启极速模式加速备份"
        } else if (needEncryptBackup && isSpeedMode && !RuntimeSettings.sIsForeground) {
            return "极速模式中断，后台加密备份中"
        }
        return buildRunningTitle(isNight)
    }

    /**
     * Order of sources: the cached display name in CloudGroupConfigStore, then
     * CloudDriveDeviceUtils.getDeviceModel, then Build.MODEL, then a fixed local label. When the
     * cache is empty, a DeviceNameRunnable is posted to the background thread, and the requesting
     * flag stops a second post while it is set.
     */
    private fun getDeviceName(): String {
        // 优先使用缓存的设备显示名称，没有时退回设备型号
        var deviceName: String? = ""
        try {
            // A null value makes the non-null assertion throw; the catch below logs it and leaves
            // deviceName empty, so the fallbacks apply.
            deviceName = CloudGroupConfigStore.getString("cloud_alvania_device_display_name", "")!!
        } catch (e: Throwable) {
            LogUtil.error("CloudDriveDeviceUtils", "getCachedDeviceDisplayName", e)
        }
        if (TextUtils.isEmpty(deviceName)) {
            if (!CloudDriveDeviceUtils.isRequesting()) {
                CloudDriveDeviceUtils.setRequesting(true)
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, DeviceNameRunnable())
            }
            deviceName = CloudDriveDeviceUtils.getDeviceModel()
            if (TextUtils.isEmpty(deviceName)) deviceName = Build.MODEL
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "本机"
            }
        }
        return deviceName ?: ""
    }

    /**
     * Mutable snapshot built fresh on each recorded update; the code here never changes a stored
     * one.
     */
    class BackupTask {
        var state: Task.State? = null
        var pauseCode: Task.PauseCode? = null
        var failCode: Int = 0
        var totalBytes: Long = 0
        var remainCount: Long = 0
        var finishCount: Long = 0
        var remainBytes: Long = 0
        var finishBytes: Long = 0
        var backupMode: Int = 0
        /**
         * A value of zero or less means no estimate, and the running state skips it when taking
         * the minimum.
         */
        var estimatedSpeedModeTime: Long = 0
        /**
         * Read only by the Finish state, to pick the backupMode of the most recently updated task.
         */
        var lastUpdateTime: Long = 0
        var isSpeedMode: Boolean = false
        var isNight: Boolean = false
        var needForeground: Boolean = false
        var resumeTime: String? = null
    }
}
