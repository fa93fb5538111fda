/*
 * Opens a notification settings screen for the user and checks whether notifications are enabled.
 * openNotificationSettingsAsync posts the work through ThreadManager. openNotificationSettings
 * chooses an in-app page via MessageCenter when NotifyStateHolder has a current value. It falls
 * back to system settings when there is no current value or when any exception is thrown. The
 * fallback tries the app notification screen first, then the app details screen, and records the
 * outcome under a single stat attempt id.
 */
package notify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.alrivik.feature.clouddrive.notification.CloudDriveStatFacade
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.JvmStatic
import message.MessageCenter

object NotifyPermissionHelper {

    private fun openNotificationSettings(activity: Activity) {
        try {
            // A non-null current state selects the in-app route. Otherwise the code goes straight
            // to the system fallback.
            if (NotifyStateHolder.getCurrent() != null) {
                try {
                    MessageCenter.getInstance().sendMessage(
                        MessageDef.MSG_OPEN_FLUTTER_APP,
                        0,
                        0,
                        "https://www.app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/notification_setting&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"source\":\"push_setting_entry\",\"settings_entry\":\"notification_setting\"},\"statParams\":{\"source\":\"setting\"}}",
                    )
                } catch (e: Exception) {
                    Log.e(
                        "NotifyPermissionTrace",
                        "settings entry flutter open exception: ${e.message}",
                        e,
                    )
                    openAppSettingsFallback(activity)
                }
                // The return stops a successful send from also opening system settings.
                return
            }

            openAppSettingsFallback(activity)
        } catch (e: Exception) {
            Log.e("NotifyPermissionTrace", "settings entry click failed: ${e.message}", e)
            openAppSettingsFallback(activity)
        }
    }

    private fun openAppSettingsFallback(activity: Activity) {
        // The attempt id is taken before any intent is started, so both success and failure are
        // recorded against it.
        val attemptId = CloudDriveStatFacade.getStatValue("general_setting", "notification_settings")
        try {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                putExtra("app_package", activity.packageName)
                putExtra("app_uid", activity.applicationInfo.uid)
            }
            activity.startActivity(intent)
            CloudDriveStatFacade.recordResult(attemptId, "success")
        } catch (ignored: Exception) {
            try {
                CloudDriveStatFacade.putTarget(attemptId, "app_settings")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", activity.packageName, null)
                }
                activity.startActivity(intent)
                CloudDriveStatFacade.recordResult(attemptId, "success")
            } catch (e: Exception) {
                // Both screens failed: the result is recorded as failed and logged. Nothing is
                // thrown to the caller.
                CloudDriveStatFacade.recordResult(attemptId, "failed")
                Log.e(
                    "NotifyPermissionTrace",
                    "settings entry system settings open failed: " +
                        "attemptId=$attemptId, error=${e.message}",
                    e,
                )
            }
        }
    }

    @JvmStatic
    fun openNotificationSettingsAsync(activity: Activity) {
        // Returns as soon as the work is posted. All exceptions are handled inside
        // openNotificationSettings.
        ThreadManager.post(2) {
            openNotificationSettings(activity)
        }
    }

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean {
        return try {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (e: Exception) {
            Log.e("NotifyPermissionTrace", "settings entry permission check failed: ${e.message}", e)
            // Any exception from the check is reported as false, so callers treat an unknown state
            // as disabled.
            false
        }
    }
}
