/*
 * Decides which one-time hint text the home backup card shows after a backup starts: a
 * background-backup guide, how many albums are picked for image backup, or the image time range.
 * startBackup arms a round and records a trigger time. getFinishDesc then builds one result for
 * that round, caches it under the caller's time key and disarms. isDescShown only reads the flags
 * to answer whether a hint applies. Each hint kind is shown once per instance, but the background
 * guide's time is persisted, so a new instance within a day counts it as shown. shouldKeepWaiting
 * and shouldSkipRefresh report a task still Waiting within 300 ms of the last start.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.annotation.SuppressLint
import backup.BackupDatabase
import backup.BackupState
import backup.BackupManager
import app.clouddrive.BackupTask
import com.alrivik.feature.clouddrive.backup.CDBackupDataSource
import com.alrivik.feature.clouddrive.backup.model.Task
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupRefreshHelper {

    /**
     * Time key of the cached finishDesc. A getFinishDesc call with the same key returns the cache
     * without recomputing.
     */
    private var refreshTime = 0L

    /**
     * Set by startBackup while hints remain and cleared once getFinishDesc has computed a result,
     * so each start yields at most one fresh hint.
     */
    private var refreshing = false

    private var finishDesc: FinishDesc? = null

    /**
     * Wall-clock time of the last startBackup. Zero means no start is pending for the 300 ms
     * checks.
     */
    private var lastTriggerTime = 0L

    private var albumDirsSet = false

    private var albumRangeShown = false

    private var backgroundGuideShown = false

    /**
     * Null until the first startBackup loads the persisted guide time, so the preference is read
     * once per instance.
     */
    private var guideTime: Long? = null

    private val allGuidesShown: Boolean
        get() = albumDirsSet && albumRangeShown && backgroundGuideShown

    fun reset() {
        refreshTime = 0L
        finishDesc = null
    }

    /**
     * startBackup后300ms内仍处于Waiting时返回true
     */
    fun shouldKeepWaiting(backupData: BackupState): Boolean {
        if (lastTriggerTime > 0 && backupData.backupStateType == Task.State.Waiting
            && (System.currentTimeMillis() - lastTriggerTime) <= 300
        ) {
            return true
        }
        // Once the window has passed or the state has left Waiting, the trigger is dropped, so
        // later calls return false at once.
        lastTriggerTime = 0
        return false
    }

    /** The card's form of [shouldKeepWaiting]: a task still Waiting within 300ms of a start. */
    fun shouldSkipRefresh(task: BackupTask): Boolean {
        if (lastTriggerTime > 0 && task.getState() == Task.State.Waiting
            && (System.currentTimeMillis() - lastTriggerTime) <= 300
        ) {
            return true
        }
        lastTriggerTime = 0
        return false
    }

    /** A backup runs (or waits to run): counts as a start unless one is already counted. */
    fun onBackupActive() {
        // Counts as a start only when no round is already armed, using time key 0.
        if (!refreshing) {
            startBackup(0L)
        }
    }

    suspend fun getFinishDesc(time: Long): FinishDesc? {
        if (time == refreshTime) {
            return finishDesc
        }
        if (!refreshing || this.allGuidesShown) {
            return null
        }
        // The background guide takes priority and is stored with the current time. If it was
        // already shown, the album hints are tried instead.
        val desc: FinishDesc? = when {
            !backgroundGuideShown -> {
                backgroundGuideShown = true
                BackupPreferences.setUserLong("cloud_home_backup_bg_guide_time", System.currentTimeMillis())
                FinishDesc(
                    "开启后台备份，内容及时备份不丢失",
                    FinishTextType.BackgroundGuide
                )
            }

            else -> null
        } ?: getAlbumSettingDesc()
        // The round is disarmed and the result cached even when it is null, so repeated calls with
        // this time return the same answer.
        refreshing = false
        refreshTime = time
        finishDesc = desc
        return desc
    }

    /**
     * The last branch only checks the saved settings: the account is valid, backup is enabled, and
     * image backup has a time range or does not cover all folders.
     */
    fun isDescShown(time: Long): Boolean =
        if (refreshTime == time && finishDesc != null) true
        else if (!refreshing || this.allGuidesShown) false
        else {
            val setting = BackupDatabase.getInstance().getBackupSetting()
            if (!BackupManager.isAccountValid(setting) || !setting.isEnabled()) false
            else setting.hasTimeRange("IMAGE") || !setting.isBackupAllDirs("IMAGE")
        }

    fun startBackup(time: Long) {
        lastTriggerTime = System.currentTimeMillis()
        if (!allGuidesShown) {
            refreshing = true
            refreshTime = time
            // Example for the check below: a guide shown 23 hours ago gives toDays 0, so it counts
            // as shown. After 25 hours toDays is 1 and the flag keeps its value.
            if (guideTime == null) {
                val lastGuideTime = BackupPreferences.getUserLong("cloud_home_backup_bg_guide_time", 0L)
                guideTime = lastGuideTime
                if (lastGuideTime > 0) {
                    // 距上次展示引导不足一天时视为已展示
                    backgroundGuideShown =
                        TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lastGuideTime) <= 0
                }
            }
        } else reset()
    }

    private suspend fun getAlbumSettingDesc(): FinishDesc? {
        if (albumDirsSet && albumRangeShown) {
            return null
        }
        val backupSetting = BackupDatabase.getInstance().getBackupSetting()
        if (!BackupManager.isAccountValid(backupSetting)) {
            return null
        }
        if (!backupSetting.isEnabled()) {
            return null
        }
        var desc: FinishDesc? = null
        // The album hint applies only when image backup does not cover all folders.
        if (!albumDirsSet && !backupSetting.isBackupAllDirs("IMAGE")) {
            var setBackupDirDesc = ""
            withContext(Dispatchers.IO) {
                // Runs on the IO dispatcher. Two fixed virtual album names are added to the local
                // album folders before comparing.
                val allAlbum = HashSet(CDBackupDataSource.getAllAlbumDirs())
                allAlbum.add("V_ALBUM_WEIXIN")
                allAlbum.add("V_ALBUM_QQ")
                val backupDirs = backupSetting.getBackupDirs("IMAGE")
                val notBackupDirs = allAlbum.minus(backupDirs.toSet())
                // Example: 10 albums with 7 of them backed up gives 3 unselected and "已选7项/共10项".
                // Backup folders that are not in the album set are not counted.
                if (notBackupDirs.isNotEmpty()) {
                    setBackupDirDesc = "相册范围：已选${allAlbum.size - notBackupDirs.size}项/共${allAlbum.size}项"
                }
            }
            if (setBackupDirDesc.isNotEmpty()) {
                desc = FinishDesc(setBackupDirDesc, FinishTextType.AlbumDirsSet)
                albumDirsSet = true
            }
        }
        // Runs only if no folder hint was made, so one call sets at most one of the two album
        // flags.
        if (!albumRangeShown && desc == null && backupSetting.hasTimeRange("IMAGE")) {
            val range = backupSetting.getBackupItemInfo("IMAGE")
            val beginTime = range.getRangeStartMillis()
            val endTime = range.getRangeEndMillis()
            val beginDate = Calendar.getInstance()
            beginDate.setTime(Date(beginTime))
            val endDate = Calendar.getInstance()
            endDate.setTime(Date(endTime))
            // Same start and end day gives "MM.DD当天". Otherwise a set end wins, even when a start
            // is also set, giving "MM.DD截止" with a "YYYY." prefix when it is not the current year.
            // A start alone gives "MM.DD开始". Example: Calendar month 2, day 5 in the current year
            // gives "03.05截止".
            val rangeDesc = when {
                beginTime > 0 && endTime > 0
                        && (beginDate[Calendar.YEAR] == endDate[Calendar.YEAR] && beginDate[Calendar.MONTH] == endDate[Calendar.MONTH] && beginDate[Calendar.DATE] == endDate[Calendar.DATE]) -> {
                    "${(beginDate[Calendar.MONTH] + 1).twoDigit()}.${beginDate[Calendar.DAY_OF_MONTH].twoDigit()}当天"
                }

                endTime > 0 -> {
                    val nowDate = Calendar.getInstance()
                    var endTimeTxt = ""
                    if (endDate[Calendar.YEAR] != nowDate[Calendar.YEAR]) {
                        endTimeTxt += "${endDate[Calendar.YEAR]}."
                    }
                    endTimeTxt += "${(endDate[Calendar.MONTH] + 1).twoDigit()}.${endDate[Calendar.DAY_OF_MONTH].twoDigit()}截止"
                    endTimeTxt
                }

                beginTime > 0 -> {
                    val nowDate = Calendar.getInstance()
                    var beginTimeTxt = ""
                    if (beginDate[Calendar.YEAR] != nowDate[Calendar.YEAR]) {
                        beginTimeTxt += "${beginDate[Calendar.YEAR]}."
                    }
                    beginTimeTxt += "${(beginDate[Calendar.MONTH] + 1).twoDigit()}.${beginDate[Calendar.DAY_OF_MONTH].twoDigit()}开始"
                    beginTimeTxt
                }

                else -> ""
            }
            // When no range text applies, the hint has empty text but still marks the range as
            // shown.
            desc = FinishDesc(
                if (rangeDesc.isNotEmpty()) "时间范围：$rangeDesc" else rangeDesc,
                FinishTextType.AlbumRange
            )
            albumRangeShown = true
        }
        return desc
    }

    @SuppressLint("DefaultLocale")
    private fun Int.twoDigit() = String.format("%02d", this)

    class FinishDesc(
        val text: String,
        val type: FinishTextType
    )

    /**
     * Says which hint a FinishDesc carries, matching the three shown flags.
     */
    enum class FinishTextType {
        AlbumDirsSet,
        AlbumRange,
        BackgroundGuide
    }
}
