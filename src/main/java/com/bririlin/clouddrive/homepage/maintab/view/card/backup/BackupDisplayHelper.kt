/*
 * Turns backup data into display values. A byte count becomes a size string using 1024-based
 * units, and a device type with its subtype becomes a drawable resource. Both functions depend
 * only on their arguments.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.bririlin.browser.R
import java.util.Locale

object BackupDisplayHelper {

    /**
     * format backup size.
     */
    fun formatSize(bytes: Long): String {
        if (bytes <= 0) return "0KB"
        // Each step divides by 1024. KB is truncated to a whole number, while MB, GB and TB get
        // one decimal with a trailing ".0" dropped. Example: 500 bytes gives "0KB", 1536 gives
        // "1KB", 1572864 gives "1.5MB" and 2097152 gives "2MB". Anything past 1024 GB stays in TB.
        val KB = bytes / 1024.0
        if (KB < 1024) return "${KB.toLong()}KB"
        val MB = KB / 1024.0
        if (MB < 1024) return formatOneDecimal(MB) + "MB"
        val GB = MB / 1024.0
        if (GB < 1024) return formatOneDecimal(GB) + "GB"
        val TB = GB / 1024.0
        return formatOneDecimal(TB) + "TB"
    }

    private fun formatOneDecimal(value: Double): String {
        // Locale.US keeps the decimal separator a dot whatever the device locale, which the ".0"
        // check below relies on.
        val result = String.format(Locale.US, "%.1f", value)
        return if (result.endsWith(".0")) result.substring(0, result.length - 2) else result
    }

    /**
     * get logic icon by backup type.
     */
    fun getDeviceIconRes(deviceType: BackupDeviceType, subDeviceType: SubBackupDeviceType): Int {
        // An unknown subtype falls back to its family's generic icon. IPad ignores the subtype,
        // and any device type not listed uses the smart icon.
        return when (deviceType) {
            BackupDeviceType.PC -> when (subDeviceType) {
                SubBackupDeviceType.windows -> R.drawable.ic_cd_mp_backup_win_s
                SubBackupDeviceType.mac -> R.drawable.ic_cd_mp_backup_mac_s
                else -> R.drawable.ic_cd_mp_backup_pc_s
            }
            BackupDeviceType.Pad -> when (subDeviceType) {
                SubBackupDeviceType.harmonyos_pad -> R.drawable.ic_cd_mp_backup_hm_pad_s
                else -> R.drawable.ic_cd_mp_backup_pad_s
            }
            BackupDeviceType.IPad -> R.drawable.ic_cd_mp_backup_ipad_s
            BackupDeviceType.Smart -> when (subDeviceType) {
                SubBackupDeviceType.watch -> R.drawable.ic_cd_mp_backup_watch_s
                SubBackupDeviceType.camera -> R.drawable.ic_cd_mp_backup_camera_s
                SubBackupDeviceType.glasses -> R.drawable.ic_cd_mp_backup_glasses_s
                SubBackupDeviceType.hearing -> R.drawable.ic_cd_mp_backup_hearing_s
                SubBackupDeviceType.car -> R.drawable.ic_cd_mp_backup_car_s
                else -> R.drawable.ic_cd_mp_backup_smart_s
            }
            else -> R.drawable.ic_cd_mp_backup_smart_s
        }
    }
}
