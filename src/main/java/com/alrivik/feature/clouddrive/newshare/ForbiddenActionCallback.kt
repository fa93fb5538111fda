/*
 * Handles the user's choice from a forbidden-share prompt. Only FEEDBACK does anything: it reports
 * the click with "all" and the stat source, then opens a FeedbackDialog for the failed files.
 * Every other action is ignored.
 */
package com.alrivik.feature.clouddrive.newshare

import android.app.Activity
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import functional.Callback2
import lifecycle.ActivityLifecycleHub

class ForbiddenActionCallback(
    val statSource: Int,
    val themeType: ThemeType,
    val fileList: List<CloudShareSendAsFileHelper.FailedDownloadItem>
) : Callback2<CloudShareForbiddenAction, Unit> {

    override fun invoke(action: CloudShareForbiddenAction) {
        if (action == CloudShareForbiddenAction.FEEDBACK) {
            CloudShareStatsReporter.instance.reportClickFeedback("all", statSource)
            val activity: Activity? = ActivityLifecycleHub.getInstance().getTopActivity()
            // The dialog opens only on a top activity that exists and is not finishing; otherwise
            // the feedback click is reported but nothing is shown.
            if (activity != null && !activity.isFinishing) {
                FeedbackDialog(
                    activity,
                    themeType,
                    submitListener = FeedbackSubmitAction(fileList)
                ).show()
            }
        }
    }
}
