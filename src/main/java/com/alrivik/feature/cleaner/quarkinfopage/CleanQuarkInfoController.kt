/*
 * Opens the cache-cleaning info window once storage access is granted, and reloads that window's
 * data when a media-deletion-finished message arrives. The open message goes to permissionRequest,
 * which builds one cancelable request with a rationale. It then sends that request to the runtime
 * storage permission or to all-files access, depending on SafUtils.isScopedStorage. On grant it
 * builds the window from the message's map payload, remembers it weakly and pushes it. The
 * companion functions serve the settings-dialog path: one shows the storage dialog, and the other
 * records the permission as allowed when its positive button is pressed.
 */
package com.alrivik.feature.cleaner.quarkinfopage

import android.content.DialogInterface
import android.os.Message
import app.saf.SafUtils
import cleaner.QuarkInfoConfirmClickListener
import cleaner.QuarkInfoDataLoadTask
import cleaner.QuarkInfoRefreshTask
import appcontext.AppContextHolder
import com.alrivik.services.permission.PermissionGroups
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.prodialog.ProDialog3
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.permission.scene.ManageAllFileScene
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import privacy.PrivacyConfig
import java.lang.ref.WeakReference

class CleanQuarkInfoController : BaseController() {
    /**
     * Set on each grant and held weakly, so the controller does not keep a popped window
     * reachable; once the reference is cleared, the reload message does nothing.
     */
    private var cleanQuarkInfoWindow: WeakReference<CleanQuarkInfoWindow>? = null

    override fun onMessage(id: Int, msg: Message?) {
        if (MessageDef.MSG_OPEN_CLEAN_QUARK_INFO_WINDOW == id) {
            permissionRequest(msg)
        } else if (MessageDef.MSG_DELETE_QUARK_DOWNLOAD_MEDIA_FINISH == id) {
            val window = cleanQuarkInfoWindow?.get()
            if (window != null) {
                // The load task is handed to ThreadManager.execute rather than run inline in the
                // message handler.
                ThreadManager.execute(QuarkInfoDataLoadTask(window))
            }
        }
    }

    override fun onNotification(type: Int, msg: Message?) {
    }

    private fun permissionRequest(msg: Message?) {
        val builder = PermissionRequest2.PermissionRequestBuilder()
        builder.setShowRationale(true)
        builder.setShowSettingsGuide(false)
        builder.setTag("CleanUtil_CLOUD_DRIVE")
        builder.setMessage("示例云盘将申请获取你的存储权限，保障本地缓存清理功能使用")
        builder.setCancelable(true)
        val request = PermissionRequest2(builder)
        if (!SafUtils.isScopedStorage()) {
            PermissionsUtil.requestPermission({ granted ->
                if (granted) {
                    // A missing or non-map obj yields null, and the window is still built with
                    // that null map.
                    val map = msg?.obj as? Map<String, String>
                    val windowManager = windowManager
                    val window = CleanQuarkInfoWindow(context, windowManager, map)
                    cleanQuarkInfoWindow = WeakReference<CleanQuarkInfoWindow>(window)
                    windowManager.pushWindow(window, true)
                } else {
                    // On denial, the refresh task is posted to the UI thread only when the scene
                    // is not permanently denied; a permanent denial posts nothing.
                    val isPermanentlyDenied = PermissionsUtil.isPermanentlyDenied(StorageScene.CLOUD_DRIVE)
                    if (!isPermanentlyDenied) {
                        ThreadManager.post(ThreadManager.THREAD_UI, QuarkInfoRefreshTask())
                    }
                }
            }, request, StorageScene.CLOUD_DRIVE)
        } else {
            // Scoped-storage devices ask for all-files access instead, and a denial on this path
            // does nothing.
            PermissionsUtil.requestManageAllFiles({ granted ->
                if (granted) {
                    val map = msg?.obj as? Map<String, String>
                    val windowManager = windowManager
                    val window = CleanQuarkInfoWindow(context, windowManager, map)
                    cleanQuarkInfoWindow = WeakReference<CleanQuarkInfoWindow>(window)
                    windowManager.pushWindow(window, true)
                }
            }, request, ManageAllFileScene.CLOUD_DRIVE)
        }
    }

    companion object {
        @JvmStatic
        fun onDialogButtonClick(di: DialogInterface?, which: Int) {
            // Only the positive button persists the flag; every other button value is ignored.
            if (which == ProDialog3.POSITIVE_BUTTON) {
                PrivacyConfig.setPermissionAllowed(StorageScene.CLOUD_DRIVE, true)
            }
        }

        @JvmStatic
        fun showStoragePermissionDialog() {
            // Uses the same tag as the runtime request built in permissionRequest.
            PermissionsUtil.showPermissionDialog(
                AppContextHolder.getAppContext(),
                "存储",
                "示例云盘需要存储权限为你提供清理服务，请在设置中开启",
                QuarkInfoConfirmClickListener(),
                null,
                PermissionGroups.STORAGE,
                "CleanUtil_CLOUD_DRIVE"
            )
        }
    }
}
