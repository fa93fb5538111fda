/*
 * Turns a cover upload result into page callbacks: on success it passes the result to
 * onTemplateResult with a null first argument, and on failure it shows a retry toast and calls
 * onRenderFailed.
 */
package com.norveza.platform.renlaria

import locator.ServiceLocator
import coverstyle.CoverStyle
import app.service.api.AdService
import file.upload.FileUploadResult

class CoverUploadCallback(
    private val page: CommunityRenlaRiaPage
) : CoverStyle.UploadListener {

    override fun onUploadResult(fileUploadResult: FileUploadResult) {
        if (fileUploadResult.isSuccess) {
            page.uiCallback?.onTemplateResult(null, fileUploadResult)
        } else {
            ServiceLocator.getService(AdService::class.java).showToast("封面上传异常，请重试")
            page.uiCallback?.onRenderFailed()
        }
    }
}
