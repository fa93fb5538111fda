/*
 * Handles the end of a share task. It closes the loading dialog first, then stops unless the task
 * reached DONE. When the chooser flag is set and the target is MORE, it hands the current
 * clipboard text to the system share chooser. Because instances are function objects, they can be
 * passed wherever a (ShareTaskResult) -> Unit callback is expected.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Intent
import app.clipboard.ClipboardHelper
import com.bririlin.kmp.kmp_clouddrive.share.TaskState
import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget
import appcontext.AppContextHolder
import app.serialization.schema.ShareTaskResult

class CloudShareCompletionAction(
    private val shareItem: CloudShareItem,
    private val showShareChooser: Boolean,
    private val contentLayout: CloudShareContentLayout
) : (ShareTaskResult) -> Unit {
    override fun invoke(result: ShareTaskResult) {
        // Runs before the state check, so the loading dialog closes on failed or unfinished tasks
        // too.
        CloudShareHelper2.dismissLoadingDialog()
        if (result.state != TaskState.DONE) {
            return
        }
        if (showShareChooser) {
            when (shareItem.target) {
                CloudShareTarget.WEIXIN,
                CloudShareTarget.WEIXIN_FRIEND,
                CloudShareTarget.QQ,
                CloudShareTarget.QQ_ZONE,
                CloudShareTarget.WEIBO,
                CloudShareTarget.DING -> {

                }

                CloudShareTarget.MORE -> {
                    // The shared text is whatever the clipboard holds at this moment, not a field
                    // of the result.
                    val text = ClipboardHelper.getInstance().getText()
                    val intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, text)
                        type = "text/plain"
                    }
                    val chooser = Intent.createChooser(intent, "分享到")
                    // The chooser starts from the application context rather than an Activity, and
                    // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppContextHolder.application.startActivity(chooser)
                }

                else -> {

                }
            }
        }
    }
}
