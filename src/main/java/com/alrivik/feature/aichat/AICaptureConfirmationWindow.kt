/*
 * Builds a camera-group window that hosts the AI capture confirmation content and picks an
 * experimental or a standard view once, at construction. The init block sets up the window first:
 * no swipe gesture, a hidden status bar, and a soft input mode chosen by API level. It then adds
 * the chosen view as a layer, and the view property returns that same instance. Window state
 * changes are forwarded to the shared ChatWindowVModel3.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.alrivik.chat.window.ChatWindowVModel3
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.study.crop.CameraCropController
import com.alrivik.feature.study.crop.CameraCropPresenter
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import app.camera.contract.PageInfo

class AICaptureConfirmationWindow(
    activity: Activity,
    model: AIChatConfirmationVModel,
    lifecycleOwner: LifecycleOwner,
    isExperimentalUI: Boolean,
    windowState: ChatWindowVModel3,
    cropContext: CameraCropController.CropBuilder,
    cropPresenter: CameraCropPresenter
) : AbsWindow(activity), PageInfo {

    private var contentView: FrameLayout? = null

    private val windowState: ChatWindowVModel3 = windowState

    init {
        setWindowGroup("camera")
        setEnableSwipeGesture(false)
        // On API 30 (R) and later the window pans when the keyboard appears; older releases resize
        // instead.
        setWindowSoftInputMode(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            } else {
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            }
        )
        setStatusBarShow(false)
        setWindowStatusBarMode(1)
        // Both views get the same window state, owner and model, so callers can use either one
        // through the FrameLayout-typed view property.
        contentView = if (isExperimentalUI) {
            AICaptureConfirmationExpView(activity, this.windowState, lifecycleOwner, model)
        } else {
            AICaptureConfirmationView(activity, this.windowState, lifecycleOwner, model)
        }
        addLayer(contentView)
    }

    override fun getPageName(): String {
        return "page_chat_camera"
    }

    val view: FrameLayout?
        get() = contentView

    override fun onWindowStateChange(state: Byte) {
        super.onWindowStateChange(state)
        // Super runs first, so AbsWindow handles the state before the shared window state model is
        // told.
        windowState.onWindowStateChanged(this, state)
    }

    public override fun getSpm(): String {
        return "a2s0k.quark_chat_camera"
    }

}
