package com.alrivik.feature.aichat.crop

import android.os.Message
import com.alrivik.chat.window.ChatWindowVModel3
import com.alrivik.chat.window.WindowControlImpl
import com.alrivik.ui.base.controller.BaseController
import app.notification.PageEventIds

/**
 * Opens the AI camera crop window when it receives OPEN_CROP_WINDOW with the CropContext that
 * doCrop posts. The window's view model gets the key events and the window lifecycle.
 * Notifications are ignored.
 */
class AICameraCropController : BaseController() {
    override fun onNotification(what: Int, msg: Message?) {
    }

    override fun onMessage(what: Int, msg: Message?) {
        if (what == PageEventIds.OPEN_CROP_WINDOW) {
            val cropContext = msg?.obj as? CropContext ?: return
            openCropWindow(cropContext)
        }
    }

    private fun openCropWindow(cropContext: CropContext) {
        val control = WindowControlImpl(windowManager)
        val viewModel = AICameraCropViewModel(cropContext, ChatWindowVModel3(), control, windowManager)
        val window = AICameraCropWindow(activity, cropContext)
        // The view model reports the window as its page, so the page is set before it resumes.
        viewModel.setPage(window)
        window.setViewModel(viewModel)
        control.setWindow(window)
        window.setWindowCallBacks(viewModel)
        windowManager.pushWindow(window, true)
    }
}
