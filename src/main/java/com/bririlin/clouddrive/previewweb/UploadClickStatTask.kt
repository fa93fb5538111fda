/*
 * When invoked, sends the upload-click stat event, building its parameters from the base and
 * account values and then the window's extras. Because the extras are added last, any key they
 * share with the base or account parameters replaces that value.
 */
package com.bririlin.clouddrive.previewweb

import spm.ParamBuilder
import stat.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.clouddrive.CloudDriveStats

class UploadClickStatTask(private val window: BasePreViewWebWindow) :
    Function0<Unit> {
    override fun invoke() {
        val extras = window.extras
        val params = CloudDriveStats.createBaseParams()
        params.putAll(CloudDriveStats.createAccountParams())
        params.putAll(extras)
        StatAgent.trackEvent(
            19999,
            StatEvent.create(
                "page_clouddrive_webview",
                "html_upload_click",
                ParamBuilder.build("45987545", "webview", "upload_click")
            ),
            params
        )
    }
}
