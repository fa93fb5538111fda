/*
 * Passes template results, missing-cover and render-failure notices to the page's uiCallback. The
 * callback is read at each call, so one assigned later is used, and a notice is dropped while it
 * is null.
 */
package com.norveza.platform.renlaria

import app.cover.RenlaRiaData
import app.cover.CoverTemplate
import file.upload.FileUploadResult

class UiCallbackForwarder internal constructor(
    private val page: CommunityRenlaRiaPage
) : CommunityRenlaRiaPage.UiCallback {

    override fun onTemplateResult(template: CoverTemplate?, result: FileUploadResult) {
        page.uiCallback?.onTemplateResult(template, result)
    }

    override fun onCoverMissing() {
        page.uiCallback?.onCoverMissing()
    }

    override fun onRenderFailed() {
        page.uiCallback?.onRenderFailed()
    }

    override fun onExit(data: RenlaRiaData?) {
    }

    override fun onSubmitStart() {
    }
}
