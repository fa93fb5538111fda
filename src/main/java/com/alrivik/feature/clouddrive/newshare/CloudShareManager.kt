package com.alrivik.feature.clouddrive.newshare

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import sharemodel.ShareStatInfo

/**
 * The share entry of the video pages: shows the cloud drive share panel of a file and closes any
 * share dialog on request (see [CloudShareHelper2]).
 */
object CloudShareManager {

    /** Shows the share panel of the file; a null theme follows the default. */
    @JvmStatic
    fun showSharePanel(fileModel: FileModel, statInfo: ShareStatInfo?, themeType: CloudShareTheme.ThemeType?) {
        CloudShareHelper2.showFileShare(fileModel, statInfo, themeType)
    }

    /** Closes the share dialog on show, if any. */
    @JvmStatic
    fun shareHelperDismiss() {
        CloudShareHelper2.dismissShareDialog()
    }
}
