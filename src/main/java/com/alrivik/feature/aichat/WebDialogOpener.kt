/*
 * Shows the URL in the host's web dialog. The registered service must be a WebDialogImpl, or the
 * cast throws.
 */
package com.alrivik.feature.aichat

import app.bridge2.DeferredAction
import dialog.WebDialogImpl
import host.HostServicesRegistry

class WebDialogOpener : DeferredAction {

    override fun runDeferred(url: String, isFullScreen: Boolean, onDismiss: () -> Unit) {
        (HostServicesRegistry.getInstance()
            .webDialog as WebDialogImpl)
            .show(url, isFullScreen, "adjustPan", onDismiss)
    }
}
