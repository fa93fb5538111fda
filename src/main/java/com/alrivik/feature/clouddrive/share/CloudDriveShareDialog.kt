package com.alrivik.feature.clouddrive.share

import android.app.Activity
import com.alrivik.feature.clouddrive.newshare.CloudShareHelper2
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel

/**
 * The share dialog of one cloud drive file that a web page asks for: shows the cloud drive's
 * file share panel (see [CloudShareHelper2]) for the file.
 */
class CloudDriveShareDialog(
    private val activity: Activity?,
    private val shareInfo: CloudDriveShareInfo
) {
    fun show() {
        if (activity != null && activity.isFinishing) {
            return
        }
        val fileModel = FileModel(
            fid = shareInfo.fileId,
            fileName = shareInfo.fileName,
            fileType = shareInfo.fileType,
            fileSize = shareInfo.fileSize.toLong()
        )
        fileModel.fileSource = shareInfo.fromWhere
        CloudShareHelper2.showFileShare(fileModel, null, null)
    }
}
