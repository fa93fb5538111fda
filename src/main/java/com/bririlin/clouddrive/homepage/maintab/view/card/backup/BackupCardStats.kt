/*
 * Sends home page statistics for the backup, hardware, PC and smart-device cards through
 * CloudDriveStats. The four display reports remember the last value sent in process-wide fields
 * and skip a repeat unless force is true, so callers can call them on every bind. The fast-mode
 * click report always sends. SpeedGuideType values become fixed string codes shared by the backup
 * display and fast-mode reports.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.backup.SpeedGuideType
import java.util.Locale

object BackupCardStats {
    /**
     * Starts as "", so a first unforced call with an empty status is skipped.
     */
    private var lastBackupCardStatus: String = ""
    /**
     * Starts as null rather than "", so the first smart report always goes out, even for a null
     * device whose key is "".
     */
    private var lastSmartCardStatus: String? = null
    private var lastPcCardKey: String = ""
    private var lastHardwareCardKey: String = ""

    /**
     * An exhaustive when with no else, so a new SpeedGuideType constant will not compile until it
     * is given a code here.
     */
    private fun speedGuideTypeCode(speedGuideType: SpeedGuideType): String {
        return when (speedGuideType) {
            SpeedGuideType.NONE -> "0"
            SpeedGuideType.DEF -> "1"
            SpeedGuideType.NIGHT -> "2"
            SpeedGuideType.LONG_TIME -> "3"
        }
    }

    fun reportBackupCardDisplay(
        status: String,
        speedGuideType: SpeedGuideType,
        force: Boolean
    ) {
        // Example: two unforced calls with status "1" send once. A forced call always sends and
        // also updates the remembered status.
        if (lastBackupCardStatus == status && !force) return
        lastBackupCardStatus = status
        CloudDriveStats.reportPageUpdate(
            "page_clouddrive_home",
            "homepage",
            "backup_card",
            "display",
            "backup_card_display",
            "",
            hashMapOf(
                "is_fast_tip" to speedGuideTypeCode(speedGuideType),
                "status" to status,
                "is_welfare" to "0",
                "type" to "now"
            )
        )
    }

    fun reportHardwareCardShow(status: String, deviceCount: Int, force: Boolean) {
        // Example: status "1" with 3 devices gives key "1:3", and a change in either part sends a
        // new report.
        val key = "$status:$deviceCount"
        if (lastHardwareCardKey == key && !force) return
        lastHardwareCardKey = key
        CloudDriveStats.reportPageUpdate(
            "page_clouddrive_home",
            "homepage",
            "backup_hardware_card",
            "show",
            "backup_hardware_card_show",
            "",
            hashMapOf(
                "status" to status,
                "device_count" to deviceCount.toString()
            )
        )
    }

    fun reportPcCardShow(status: String, fileCount: Int, force: Boolean) {
        // Same scheme as the hardware card, e.g. "0:12" for status "0" and 12 files.
        val key = "$status:$fileCount"
        if (lastPcCardKey == key && !force) return
        lastPcCardKey = key
        CloudDriveStats.reportPageUpdate(
            "page_clouddrive_home",
            "homepage",
            "backup_pc_card",
            "show",
            "backup_pc_card_show",
            "",
            hashMapOf(
                "status" to status,
                "file_count" to fileCount.toString()
            )
        )
    }

    fun reportSmartCardDisplay(
        device: BackupDeviceData?,
        loginStatus: Boolean,
        force: Boolean
    ) {
        // The key is only the backupId, or "" for a null device or id. A change in login status
        // alone therefore does not resend.
        val deviceKey = device?.backupId.orEmpty()
        if (lastSmartCardStatus == deviceKey && !force) return
        lastSmartCardStatus = deviceKey
        CloudDriveStats.reportPageUpdate(
            "page_clouddrive_home",
            "homepage",
            "smart_hardware",
            "display",
            "smart_hardware_display",
            "",
            hashMapOf(
                "status" to if (loginStatus) "1" else "0",
                "smart_type" to (device?.deviceType?.name?.lowercase(Locale.getDefault()) ?: ""),
                "smart_name" to (device?.deviceName ?: "")
            )
        )
    }

    /**
     * Not deduplicated, so every call sends one stat.
     */
    fun reportFastModeClick(
        status: String,
        speedGuideType: SpeedGuideType
    ) {
        CloudDriveStats.reportPageStat(
            "page_clouddrive_home",
            "homepage",
            "fast",
            "mode",
            "fast_mode",
            "",
            hashMapOf(
                "status" to status,
                "task_type" to "backup",
                "is_fast_tip" to speedGuideTypeCode(speedGuideType)
            )
        )
    }
}
