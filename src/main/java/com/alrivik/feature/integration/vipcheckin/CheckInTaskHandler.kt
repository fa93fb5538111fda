/*
 * Turns the answer to whether the current window is the home page into either the check-in dialog
 * for the held data or a log line.
 */
package com.alrivik.feature.integration.vipcheckin

import android.webkit.ValueCallback
import com.alrivik.feature.integration.vipcheckin.cms.CheckInCmsData
import com.ucweb.common.util.thread.ThreadManager

/** Answer to CURRENT_WINDOW_IS_IN_HOME: the check-in dialog opens only over the home page. */
class CheckInTaskHandler(private val data: CheckInCmsData) : ValueCallback<Boolean> {
    override fun onReceiveValue(isInHome: Boolean?) {
        // Only true opens the dialog, so a null answer is handled like false.
        if (isInHome == true) {
            // The dialog is shown on the UI thread via ThreadManager, whichever thread delivered
            // the answer.
            ThreadManager.runOnUiThread { CheckInDialogManager.showCheckInDialog(data) }
        } else {
            CheckInLog.log("IntegrateCheckInManager", "checkHasCheckInTask: not in home")
        }
    }
}
