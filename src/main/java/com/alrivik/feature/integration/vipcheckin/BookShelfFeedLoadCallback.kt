package com.alrivik.feature.integration.vipcheckin

import com.alrivik.feature.integration.vipcheckin.cms.CheckInCmsData

/** Login cancelled from the check-in dialog: the login is over and nothing is checked in. */
class BookShelfFeedLoadCallback(private val data: CheckInCmsData) : Runnable {
    override fun run() {
        CheckInLog.log("IntegrateCheckInManager", "startLogin: cancel, task ${data.taskId}")
        CheckInDialogManager.clearLoggingIn()
    }
}
