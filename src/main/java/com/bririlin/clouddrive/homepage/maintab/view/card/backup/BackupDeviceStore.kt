/*
 * Reads and writes backup card state in one SharedPreferences instance created on first use. The
 * device list is cached per uid as JSON with a version field. The timestamp, tip-time and generic
 * long values are keyed by the current UserInfoProxy uid, so they fall back to defaults or write
 * nothing when no uid is set. Writes use apply, which updates memory at once and writes to disk in
 * the background.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.SharedPreferences
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores backup card data in shared preferences.
 */
object BackupDeviceStore {
    /**
     * BackupDataSupplier is the lazy initializer and runs once, on first access to prefs.
     */
    private val prefs by lazy<SharedPreferences>(BackupDataSupplier())

    fun getLocalDeviceName(): String = prefs.getString("local_device_name", "") ?: ""

    fun setLocalDeviceName(value: String) {
        prefs.edit().putString("local_device_name", value).apply()
    }

    /**
     * Returns null for an empty uid, a missing entry, a version other than 1, a missing
     * backup_list, any non-object element or any parse exception, and callers cannot tell these
     * apart. A present but empty array gives an empty list.
     */
    fun getBackupDevices(uid: String): List<BackupDeviceData>? {
        if (uid.isEmpty()) return null
        val jsonString = prefs.getString("home_hardware_device_cache_$uid", null) ?: return null
        return try {
            val json = JSONObject(jsonString)
            if (json.optInt("version", -1) != 1) return null

            val backupJson = json.optJSONArray("backup_list") ?: return null
            val backupList = ArrayList<BackupDeviceData>(backupJson.length())
            for (i in 0 until backupJson.length()) {
                // A single bad element discards the whole list instead of being skipped.
                val item = backupJson.optJSONObject(i) ?: return null
                backupList.add(BackupDeviceData.FACTORY.fromJson(item))
            }
            backupList
        } catch (e: Exception) {
            null
        }
    }

    fun saveBackupDevices(uid: String, backupList: List<BackupDeviceData>) {
        // Only PC and Smart devices are written, so reading back a saved list that held other
        // types returns fewer items. updated_at is written but not read by getBackupDevices.
        if (uid.isEmpty()) return
        val json = JSONObject()
        json.put("version", 1)
        json.put("updated_at", System.currentTimeMillis())

        val backupJson = JSONArray()
        backupList
            .filter {
                it.deviceType == BackupDeviceType.PC ||
                        it.deviceType == BackupDeviceType.Smart
            }
            .forEach {
                backupJson.put(it.toJson())
            }
        json.put("backup_list", backupJson)
        prefs.edit().putString("home_hardware_device_cache_$uid", json.toString()).apply()
    }

    fun getUserLong(key: String, defaultValue: Long): Long {
        // The inner return leaves the function directly. Example: key "x" with uid "42" reads
        // "x_42", and a null uid gives defaultValue.
        return UserInfoProxy.getInstance().uid?.let {
            return prefs.getLong("${key}_$it", defaultValue)
        } ?: defaultValue
    }

    fun saveUserLong(key: String, value: Long) {
        UserInfoProxy.getInstance().uid?.let {
            prefs.edit().putLong("${key}_$it", value).apply()
        }
    }

    /**
     * Returns -1 when there is no uid or no stored time.
     */
    fun getSmartTipTime(): Long {
        return UserInfoProxy.getInstance().uid?.let {
            return prefs.getLong("show_smart_tip_time_$it", -1L)
        } ?: -1L
    }

    fun setSmartTipTime(value: Long) {
        UserInfoProxy.getInstance().uid?.let {
            prefs.edit().putLong("show_smart_tip_time_$it", value).apply()
        }
    }

    fun isClientTimestampMatch(backupId: String, timestamp: Long): Boolean {
        // With no uid the saved value is -1, so a timestamp of -1 matches, and saveClientTimestamp
        // writes nothing in that case.
        val savedTimestamp = UserInfoProxy.getInstance().uid?.let {
            prefs.getLong("dev_cli_${backupId}_$it", -1L)
        } ?: -1L
        return savedTimestamp == timestamp
    }

    fun saveClientTimestamp(backupId: String, timestamp: Long) {
        UserInfoProxy.getInstance().uid?.let {
            prefs.edit().putLong("dev_cli_${backupId}_$it", timestamp).apply()
        }
    }
}
