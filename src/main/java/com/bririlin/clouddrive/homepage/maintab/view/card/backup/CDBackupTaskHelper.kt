/*
 * Turns on cloud backup from the home card: it checks login, asks for storage permission through a
 * native bridge, and calls BackupUtil.openBackup on the shared main coroutine scope. A remote
 * config switch decides the order of these steps. When the switch is off, permission must be
 * granted before backup is opened. When it is on, backup is opened whatever the permission result,
 * and only the success toast and follow-ups depend on it. Album backup reports its outcome through
 * a callback, while full backup also asks for all-file access after a successful open and reports
 * nothing.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.widget.Toast
import app.clouddrive.BackupUtil
import backupmodel.BackupTask
import app.livephoto.provider.NativeBridge
import cms.CmsConfig
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.launch

object CDBackupTaskHelper {
    /**
     * onResult gets false on every failure path: not logged in, permission refused in the coupled
     * flow, or openBackup returning false or throwing.
     */
    fun openAlbumBackup(entry: String, onResult: (Boolean) -> Unit) {
        // When not logged in, the login window is shown and the call ends with false without
        // starting a coroutine.
        if (!UserInfoProxy.getInstance().isLogin()) {
            UserInfoProxy.getInstance().showLoginWindow()
            onResult.invoke(false)
            return
        }
        BackupCardViewModel.mainScope.launch {
            // Without the decouple switch, backup is only opened once storage permission is granted
            if (!CmsConfig.getBoolean("cms_cloud_backup_permission_decouple", false)) {
                if (requestStoragePermission()) {
                    try {
                        // A false return or an exception counts as failure.
                        if (!BackupUtil.openBackup(entry, arrayOf("IMAGE", "VIDEO"))) {
                            onResult.invoke(false)
                            return@launch
                        }
                        ToastManager.getInstance().showClickableToast("开启备份成功", "查看",
                            Toast.LENGTH_LONG, OpenBackupClickListener()
                        )
                        onResult.invoke(true)
                    } catch (e: Exception) {
                        onResult.invoke(false)
                    }
                } else {
                    onResult.invoke(false)
                }
            } else {
                // Both steps always run here: the permission request is awaited first, then backup
                // is opened regardless of its result.
                val requestResult = requestStoragePermission()
                var openResult = false
                // An exception from openBackup leaves openResult false and is treated like a false
                // return.
                try {
                    openResult = BackupUtil.openBackup(entry, arrayOf("IMAGE", "VIDEO"))
                } catch (e: Exception) {
                }
                if (openResult) {
                    // A denied permission still reports success to onResult but skips the toast.
                    if (requestResult) {
                        ToastManager.getInstance().showClickableToast(
                            "开启备份成功", "查看", Toast.LENGTH_LONG, OpenBackupClickListener2()
                        )
                    }
                    onResult.invoke(true)
                } else {
                    onResult.invoke(false)
                }
            }
        }
    }

    /**
     * Unlike openAlbumBackup, this asks for every kind in BackupTask.ALL_TYPES and has no result
     * callback, and exceptions from openBackup are not caught here.
     */
    fun openAllBackup(entry: String) {
        BackupCardViewModel.mainScope.launch {
            val kinds = BackupTask.ALL_TYPES
            if (!CmsConfig.getBoolean("cms_cloud_backup_permission_decouple", false)) {
                if (requestStoragePermission()) {
                    if (!BackupUtil.openBackup(entry, kinds)) return@launch
                    ToastManager.getInstance().showClickableToast("开启备份成功", "查看",
                        Toast.LENGTH_LONG, OpenBackupClickListener3()
                    )
                    // All-file access is requested only after storage permission was granted and
                    // backup opened, and it waits for the native dialog to finish.
                    requestManagerAllFilePermission()
                }
            } else {
                val requestResult = requestStoragePermission()
                val openResult = BackupUtil.openBackup(entry, kinds)
                if (openResult) {
                    if (requestResult) {
                        ToastManager.getInstance().showClickableToast(
                            "开启备份成功", "查看", Toast.LENGTH_LONG,
                            OpenBackupClickListener4()
                        )
                        requestManagerAllFilePermission()
                    }
                }
            }
        }
    }

    /**
     * Suspends on a native bridge call for all-file access, with the explanation and denial
     * dialogs switched on through params; openAllBackup ignores the returned value.
     */
    suspend fun requestManagerAllFilePermission(): Boolean {
        val params: Map<String?, Any?> =
            mapOf<String?, Any?>("entry" to "CloudDrive_Backup", "scene" to "CLOUD_DRIVE", "showDeniedDialog" to true, "permissionDeniedMsg" to "如未完成授权，手机文档、微信文件都将备份失败。为确保手机文件备份不遗漏，请务必完成授权！", "permissionDescContent" to "因文件管理权限升级，需授权后夸克网盘才能提供完整的备份服务。", "permissionDescTitle" to "请授权夸克网盘访问设备上所有文件", "showPermissionDescDialog" to true)
        val result: Map<*, *> = NativeBridge.call("base.requestManageAllFilePermission", params)
        // A missing or zero state counts as not granted
        val state = result["state"]
        return state != null && state != 0
    }

    /**
     * Uses the same native call pattern and state rule as requestManagerAllFilePermission, but for
     * storage permission; its result gates openBackup in the coupled flows and only the toast and
     * follow-ups in the decoupled ones.
     */
    suspend fun requestStoragePermission(): Boolean {
        val params: Map<String?, Any?> =
            mapOf<String?, Any?>("entry" to "CloudDrive_Backup", "scene" to "CLOUD_DRIVE", "title" to "存储", "msg" to "夸克网盘需要存储权限为你提供备份服务，请在设置中开启", "permissionDescContent" to "", "permissionDescTitle" to "")
        val result: Map<*, *> = NativeBridge.call("base.requestStoragePermission", params)
        val state = result["state"]
        return state != null && state != 0
    }

}
