package com.norveza.platform.renlaria

import app.cover.CoverTemplate
import app.service.api.AdService
import coverstyle.CoverStyle
import file.upload.FileUploadResult
import locator.ServiceLocator

/**
 * Result of uploading a rendered system template: success hands the template and result to the
 * callback; failure reports a render failure, with a toast when showErrorToast is set.
 */
class CoverBitmapUploadCallback(
    private val callback: CommunityRenlaRiaPage.UiCallback?,
    private val template: CoverTemplate,
    private val showErrorToast: Boolean
) : CoverStyle.UploadListener {

    override fun onUploadResult(fileUploadResult: FileUploadResult) {
        if (fileUploadResult.isSuccess) {
            callback?.onTemplateResult(template, fileUploadResult)
        } else {
            if (showErrorToast) {
                ServiceLocator.getService(AdService::class.java).showToast("封面上传异常，请重试")
            }
            callback?.onRenderFailed()
        }
    }
}
