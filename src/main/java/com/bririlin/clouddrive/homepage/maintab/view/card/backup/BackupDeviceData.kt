/*
 * Describes one backed-up device and converts it to and from the server's JSON. fromJson reads
 * each field leniently, substituting defaults for missing keys, and toJson writes the same key
 * names back so a stored device can be parsed again.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import org.json.JSONObject

data class BackupDeviceData(
    val backupId: String,                 // 备份ID
    val deviceName: String,
    val deviceModel: String,                // 设备型号
    val devicePlatform: String,    // 平台信息
    val deviceType: BackupDeviceType,        // 设备类型
    val subDeviceType: SubBackupDeviceType,        // 二级分类

    val lastBackupFileCount: Int,       // 上次备份文件总数
    val lastBackupTime: Long,           // 上次备份时间

    val backupStatus: Int,              // 备份状态
    val deviceIcons: DeviceIcons?            // 图标URL
) {

    companion object {
        /**
         * A single shared factory instance; it keeps no state, so sharing it between callers is
         * harmless.
         */
        val FACTORY = BackupDeviceDataFactory()
    }

    class BackupDeviceDataFactory {
        fun fromJson(json: JSONObject): BackupDeviceData {
            // Missing string keys come back from optString as empty strings, so none of these
            // values is null.
            val backupId = json.optString("backup_id")
            val deviceName = json.optString("name_v2")
            val deviceModel = json.optString("device_model")
            val devicePlatform = json.optString("device_platform")
            val deviceType = json.optString("device_platform_type").let {
                // Matching is exact and case-sensitive: "PC", an unknown value or a missing key
                // all fall through to Other.
                when (it) {
                    "pc" -> BackupDeviceType.PC
                    "pad" -> BackupDeviceType.Pad
                    "ipad" -> BackupDeviceType.IPad
                    "mobile" -> BackupDeviceType.Mobile
                    "smart" -> BackupDeviceType.Smart
                    else -> BackupDeviceType.Other
                }
            }
            val subDeviceType = json.optString("second_device_platform_type").let {
                // Unlike the main type, this compares enum names ignoring case, so "PAD" and "pad"
                // hit the same constant if one has that name; anything else, including an empty
                // string, becomes other.
                SubBackupDeviceType.values()
                    .find { it1 -> it1.name.equals(it, ignoreCase = true) }
                    ?: SubBackupDeviceType.other
            }

            // -1 marks a count the server did not send or sent as a non-number, unlike the time
            // and status below, which default to 0.
            val lastBackupFileCount = json.optInt("last_backup_total_file_cnt", -1)
            val lastBackupTime = json.optLong("last_backup_at")

            val backupStatus = json.optInt("backup_status")
            val icon = json.optJSONObject("icon")
            // No icon object leaves deviceIcons null, and toJson then omits the icon key, so the
            // null survives a round trip.
            val deviceIcons = if (icon != null) {
                DeviceIcons(
                    bigUrl = icon.optString("backup_big_url"),
                    smallUrl = icon.optString("backup_small_url"),
                    homeUrl = icon.optString("home_url")
                )
            } else {
                null
            }

            return BackupDeviceData(
                backupId = backupId,
                deviceName = deviceName,
                deviceModel = deviceModel,
                devicePlatform = devicePlatform,
                deviceType = deviceType,
                subDeviceType = subDeviceType,
                lastBackupFileCount = lastBackupFileCount,
                lastBackupTime = lastBackupTime,
                backupStatus = backupStatus,
                deviceIcons = deviceIcons
            )
        }
    }

    fun toJson(): JSONObject {
        val json = JSONObject()

        json.put("backup_id", backupId)
        json.put("name_v2", deviceName)
        // 设备型号
        json.put("device_model", deviceModel)

        // 平台信息
        json.put("device_platform", devicePlatform)

        // 设备类型
        json.put("device_platform_type",deviceType.toValue())

        // 二级设备类型
        json.put("second_device_platform_type", subDeviceType.name)

        // 上次备份的文件总数
        json.put("last_backup_total_file_cnt", lastBackupFileCount)

        // 上次备份的时间
        json.put("last_backup_at", lastBackupTime)

        // 备份状态
        json.put("backup_status", backupStatus)

        // 图标
        deviceIcons?.let {
            // Only home_url is written because DeviceIcons keeps only homeUrl; parsing this output
            // again yields empty big and small URLs.
            val iconJson = JSONObject().apply {
                put("home_url", it.homeUrl)
            }
            json.put("icon", iconJson)
        }

        return json
    }
}
