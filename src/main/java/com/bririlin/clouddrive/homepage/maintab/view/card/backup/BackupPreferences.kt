/*
 * Reads and writes backup-card settings in a SharedPreferences instance that BackupDataSupplier
 * creates lazily on first access. Every key except the device name ends with the current user's
 * token, so each account keeps its own values. When the token is null, getters return their
 * default and setters write nothing. The local device name has no token suffix, so all accounts
 * share it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.SharedPreferences
import com.bririlin.clouddrive.homepage.model.UserInfoProxy

internal object BackupPreferences {

    private val prefs: SharedPreferences by lazy(BackupDataSupplier())

    fun getLocalDeviceName(): String {
        return prefs.getString("local_device_name", "") ?: ""
    }

    fun getUserLong(key: String, defValue: Long): Long {
        val token = UserInfoProxy.getInstance().token ?: return defValue
        // The stored key is the caller's key plus an underscore and the token, e.g. key "a" with
        // token "t" is stored as "a_t".
        return prefs.getLong("${key}_${token}", defValue)
    }

    fun getSmartTipTime(): Long {
        val token = UserInfoProxy.getInstance().token ?: return -1L
        return prefs.getLong("show_smart_tip_time_" + token, -1L)
    }

    fun isDeviceClientIdEqual(backupId: String, clientId: Long): Boolean {
        // Both the missing-token case and the unset case give -1, so a clientId of -1 compares
        // equal when nothing is stored.
        return getDeviceClientId(backupId) == clientId
    }

    private fun getDeviceClientId(backupId: String): Long {
        val token = UserInfoProxy.getInstance().token ?: return -1
        return prefs.getLong("dev_cli_${backupId}_${token}", -1L)
    }

    fun setDeviceClientId(backupId: String, clientId: Long) {
        val token = UserInfoProxy.getInstance().token ?: return
        // apply() commits in memory at once and writes to disk asynchronously.
        prefs.edit().putLong("dev_cli_${backupId}_${token}", clientId)
            .apply()
    }

    fun setLocalDeviceName(name: String) {
        prefs.edit().putString("local_device_name", name).apply()
    }

    fun setSmartTipTime(time: Long) {
        val token = UserInfoProxy.getInstance().token ?: return
        prefs.edit().putLong("show_smart_tip_time_" + token, time).apply()
    }

    fun setUserLong(key: String, value: Long) {
        val token = UserInfoProxy.getInstance().token ?: return
        prefs.edit().putLong("${key}_${token}", value).apply()
    }
}
