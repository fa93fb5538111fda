/*
 * Parses the device-list response into the current device's name and the list of backed-up
 * devices, handing each list entry to BackupDeviceData's factory.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import org.json.JSONObject

class BackupDeviceModel(
    val curDeviceName: String,                   // 当前设备名
    val backupDeviceCount: Int,                  // 备份设备总数
    var backupDeviceList: List<BackupDeviceData> // 备份设备列表
) {
    companion object {
        val FACTORY = BackupDeviceModelFactory()
    }

    class BackupDeviceModelFactory {
        fun fromJson(json: JSONObject): BackupDeviceModel {
            val curDeviceInfo = json.optJSONObject("cur_device_info")
            // A missing cur_device_info object yields an empty name rather than null.
            val curDeviceName = curDeviceInfo?.optString("name") ?: ""

            // A missing backup_list gives an empty list and a count of 0.
            val backupList = json.optJSONArray("backup_list")?.let { array ->
                (0 until array.length()).map {
                    BackupDeviceData.FACTORY.fromJson(array.optJSONObject(it))
                }
            } ?: emptyList()

            return BackupDeviceModel(
                curDeviceName = curDeviceName,
                backupDeviceCount = backupList.size,
                backupDeviceList = backupList
            )
        }
    }

    override fun toString(): String {
        return "BackupDeviceModel(curDeviceName='$curDeviceName', backupDeviceCount=$backupDeviceCount, backupDeviceList=$backupDeviceList)"
    }
}
