/*
 * Extends the upload framework's service, routing each start intent by its action string either to
 * the cloud-drive notification helper or to self-stop, and registering itself with that helper as
 * the foreground service until destroyed.
 */
package com.alrivik.feature.clouddrive.upload.service

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.uc.framework.fileupdown.upload.FileUploadService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper

class UCFileUpDownService : FileUploadService() {
    override fun handleStartCommand(intent: Intent?) {
        // A null intent carries no action, so it is ignored.
        if (intent == null) return
        val action = intent.action
        ULog.i("CDTransKeepAlive", "UCFileUpDownService handleStartCommand, action = $action")
        // Any other action is ignored.
        if (TextUtils.equals(action, "ACTION_UPDATE_TASK_STATE")) {
            CloudDriveNotificationHelper.handleUpdateIntent(this, intent)
        } else if (TextUtils.equals(action, "ACTION_STOP_SELF")) {
            stopSelf()
        }
    }

    override fun bindForeground(context: Context?) {
        CloudDriveNotificationHelper.bindForegroundService(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CloudDriveNotificationHelper.clearForegroundService()
    }
}
