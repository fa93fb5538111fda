/*
 * Handles the result of a share task. It always dismisses the loading dialog first. Only when the
 * task is DONE and forwardOnDone is set does it act on the target: for MORE it shares the
 * clipboard's current text, and for every other target it does nothing.
 */
package com.alrivik.feature.clouddrive.newshare

import app.clipboard.ClipboardHelper as ClipboardTextCleaner
import com.bririlin.kmp.kmp_clouddrive.share.TaskState
import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget
import functional.Callback2
import app.serialization.schema.ShareTaskResult

class ShareTaskResultHandler(
    private val target: CloudShareTarget,
    private val forwardOnDone: Boolean,
    private val contentLayout: CloudShareContentLayout
) : Callback2<ShareTaskResult, Unit> {

    override fun invoke(result: ShareTaskResult) {
        CloudShareHelper2.dismissLoadingDialog()
        if (result.state == TaskState.DONE && forwardOnDone) {
            when (target) {
                // These targets are matched explicitly, but no action is taken for them when the
                // task completes.
                CloudShareTarget.WEIXIN,
                CloudShareTarget.WEIXIN_FRIEND,
                CloudShareTarget.QQ,
                CloudShareTarget.QQ_ZONE,
                CloudShareTarget.WEIBO,
                CloudShareTarget.DING -> {}
                CloudShareTarget.MORE -> CloudShareHelper2.shareText(ClipboardTextCleaner.getInstance().text)
                else -> {}
            }
        }
    }
}
