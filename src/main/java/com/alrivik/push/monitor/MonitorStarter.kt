/*
 * Connects the cloud-drive statistics facade to this package's recorders. Notification reports go
 * to NotificationLedger, while settings-attempt starts, target updates and results go to
 * NotificationPermissionMonitor. The delegate is installed at most once for the lifetime of the
 * object.
 */
package com.alrivik.push.monitor

import com.alrivik.feature.clouddrive.notification.CloudDriveStatFacade
import java.util.concurrent.atomic.AtomicBoolean

object MonitorStarter {
    private val started = AtomicBoolean(false)

    @JvmStatic
    fun start() {
        // compareAndSet lets only the first caller install the delegate, even when calls race, and
        // every later call returns at once.
        if (!started.compareAndSet(false, true)) return
        CloudDriveStatFacade.setDelegate(object : CloudDriveStatFacade.StatDelegate {
            override fun reportEvent(category: String, subtype: String, index: Int, channelId: String, templateId: String, recordInDay: Boolean) {
                NotificationLedger.recordNotification(category, subtype, index, channelId, templateId, recordInDay)
            }
            override fun putTarget(attemptId: String, target: String) {
                NotificationPermissionMonitor.updateSettingsTarget(attemptId, target)
            }
            override fun getStatValue(entry: String, target: String): String {
                // The string returned by beginSettingsAttempt is passed straight back to the
                // facade as the stat value.
                return NotificationPermissionMonitor.beginSettingsAttempt(entry, target)
            }
            override fun recordResult(attemptId: String, result: String) {
                NotificationPermissionMonitor.finishSettingsAttempt(attemptId, result)
            }
        })
    }
}
