/*
 * Receives a content-check result and, in an IO-scope coroutine, either stops the save with a stat
 * and a toast or continues it with the watermark comment.
 */
package com.brarelor

import android.graphics.Bitmap

import kotlinx.coroutines.launch

import callback.AddMorePageData

class SaveSecurityCheckCallback(
    private val controller: BrareLorMainViewController,
    private val bitmap: Bitmap,
    private val format: String,
    private val isCloudSave: Boolean,
) : AddMorePageData {
    override fun onResult(state: Boolean, imageCount: Int) {
        controller.ioScope.launch {
            if (!state) {
                // On rejection the progress dialog is closed here, because no save will run to
                // close it.
                controller.hideProgressDialog()
                controller.statSave("安审不通过")
                controller.mainPanel?.showToast("图片内容不合规，无法保存")
            } else {
                // The comment is fetched inside the coroutine, so it is read off the caller's
                // thread.
                val userComment = controller.getWaterMarkUserCommentValue()
                controller.startSaveProcess(
                    bitmap,
                    format,
                    userComment,
                    isCloudSave,
                    true
                )
            }
        }
    }
}
