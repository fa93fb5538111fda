/*
 * Routes the outcome of the pre-save content check to one of four endings: rejected content,
 * generic check failure, a missing result bitmap, or a save of the result bitmap in the default
 * save format read from editor preferences. Every failure ending shows a toast or result dialog,
 * records a save statistic and hides the controller's progress dialog.
 */
package com.brarelor

import android.util.Log
import callback.AddMorePageData
import cms.CmsConfig
import kotlinx.coroutines.launch
import app.loading.EditorPreferences

/**
 * Handles the result of the content check that runs before the edited image is saved.
 */
internal class SaveFormatPopupCallback(
    private val viewController: BrareLorMainViewController,
) : AddMorePageData {
    override fun onResult(z: Boolean, i: Int) {
        // Success needs z true and i equal to 0; for example, z=false with i=0 takes the next
        // branch, while z=true with i=5 gets the generic failure below.
        if (!(z && i == 0)) {
            if (i == 0) {
                val mainPanel = viewController.mainPanel
                mainPanel?.showToast("\u56fe\u7247\u5185\u5bb9\u4e0d\u5408\u89c4\uff0c\u65e0\u6cd5\u4fdd\u5b58")
                viewController.statSave("\u5ba1\u6838\u4e0d\u901a\u8fc7")
                viewController.hideProgressDialog()
                return
            }
            val mainPanel2 = viewController.mainPanel
            if (mainPanel2 != null) {
                // The toast text comes from the CMS parameter, with the literal as fallback.
                val tips = CmsConfig.getParam("aistudio_securitycheck_errtips", "\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                mainPanel2.showToast(tips)
            }
            viewController.statSave("\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
            viewController.hideProgressDialog()
            return
        }
        val defaultSaveFormat = EditorPreferences.getDefaultSaveFormat(viewController.context)
        try {
            val mainPanel3 = viewController.mainPanel
            val resultBitmap = mainPanel3?.getResultBitmap()
            if (resultBitmap == null) {
                viewController.showResultDialog(null, "\u4fdd\u5b58\u5931\u8d25")
                viewController.statSave("bitmapNull3", viewController.config.routeData.isCloudSave)
                viewController.hideProgressDialog()
                return
            }
            // The save itself runs on the controller's IO scope.
            viewController.ioScope.launch {
                // Because launch returns immediately, the catch covers only errors from
                // getResultBitmap or launch itself, not from the save, and this path does not hide
                // the progress dialog here.
                viewController.saveWithDefaultFormat(resultBitmap, defaultSaveFormat)
            }
        } catch (e: Exception) {
            viewController.showResultDialog(null, "\u4fdd\u5b58\u5f02\u5e38")
            val stackTraceString = Log.getStackTraceString(e)
            viewController.statSave(stackTraceString, viewController.config.routeData.isCloudSave)
            viewController.hideProgressDialog()
        }
    }
}
