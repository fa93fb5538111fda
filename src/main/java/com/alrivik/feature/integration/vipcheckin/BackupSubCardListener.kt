package com.alrivik.feature.integration.vipcheckin

import com.alrivik.feature.integration.vipcheckin.cms.CheckInCmsData
import com.ucweb.common.util.thread.ThreadManager
import request.CheckInRequest

/** Login confirmed from the check-in dialog: the login is over, and the user checks in. */
class BackupSubCardListener(private val data: CheckInCmsData, private val startTime: Long) : Runnable {
    override fun run() {
        CheckInDialogManager.clearLoggingIn()
        ThreadManager.execute(
            CheckInRequest(startTime, "${data.taskId}", CheckInResponseCallback(data))
        )
    }
}
