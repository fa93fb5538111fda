/*
 * Handles the outcome of an image save. It measures elapsed time and file size, closes the
 * progress dialog, and shows either a cloud-save dialog or a local result dialog. It then reports
 * statistics and a trace event. The instance is itself the (success, uri, isWangpan) function, so
 * it can be passed straight to a saver.
 */
package com.brarelor

import android.graphics.Bitmap
import android.net.Uri

import ai.editor.trace.ImageSaveTrace

import app.stat.EditorStatTracker

class SaveResultCallback(
    private val startTime: Long,
    private val controller: BrareLorMainViewController,
    private val bitmap: Bitmap,
    private val format: String,
    private val traceName: String,
) : (Boolean, Uri?, Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean, uri: Uri?, isWangpan: Boolean) {
        // startTime must come from the same millisecond clock: a start at 1000 and a finish at
        // 1350 gives 350.
        val timeCost = System.currentTimeMillis() - startTime
        // Size is looked up only for a successful save that has a Uri; otherwise -1 marks it as
        // unknown.
        val fileSize = if (isSuccess && uri != null) controller.getFileSizeFromUri(uri) else -1L
        controller.hideProgressDialog()
        if (isWangpan) {
            // The cloud dialog takes a numeric code: 1 for success and 2 for failure.
            val saveResult = if (isSuccess) 1 else 2
            controller.showCloudSaveDialog(bitmap, saveResult)
        } else {
            val message = if (isSuccess) "作品保存成功" else "保存失败"
            controller.showResultDialog(bitmap, message, isSuccess, uri, fileSize, format)
        }

        (controller.mainPanel?.getRequestDurationTime())?.let {
            val consTime = it.toLong()
            if (isSuccess) {
                controller.mainPanel?.getSuccess()?.let { success ->
                    EditorStatTracker.reportSaveClick(
                        controller.mainPanel?.getGenList(),
                        success,
                        controller.mainPanel?.getFailReason(),
                        consTime,
                        controller.mainPanel?.getFinalUrl(),
                        controller.mainPanel?.getOriginUrl(),
                        if (isWangpan) "wangpan" else "local",
                        controller.mainPanel?.getPrompt(),
                        controller.editHistory.canUndo() || controller.editHistory.canRedo(),
                        fileSize,
                        controller.editHistory.getFileId(),
                    )
                }
            } else {
                controller.statSave(
                    "bitmapNull5",
                    controller.config.routeData.isCloudSave
                )
            }
        }

        // The trace is reported whether or not the panel exists, with the same timeCost shown to
        // stats.
        if (isSuccess) {
            ImageSaveTrace.reportSaveResult(
                controller.spanImageSaveTag,
                traceName,
                true,
                fileSize,
                timeCost
            )
        } else {
            ImageSaveTrace.reportSaveError(
                controller.spanImageSaveTag,
                traceName,
                "保存失败",
                timeCost
            )
        }
    }
}
