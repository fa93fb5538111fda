package com.alrivik.feature.webwindow.injection.jssdk.handler

import app.toast.BasicToastState
import com.alrivik.feature.player.ui.toast.PlayerToastManager
import com.alrivik.ui.toast.ToastManager

/**
 * Shows the page's toast once the current toast is gone: over the player when the page prefers
 * the player's toast, else as a normal toast.
 */
class ShowToastAfterCurrentTask(
    val preferPlayerToast: Boolean,
    val message: String,
) : Runnable {
    override fun run() {
        if (preferPlayerToast) {
            PlayerToastManager.show(BasicToastState(message))
        } else {
            ToastManager.getInstance().showToast(message, 0)
        }
    }
}
