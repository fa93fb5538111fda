/*
 * Full-screen window in the camera group that hosts AICameraCropView as its single layer, with
 * swipe gestures off and the status bar hidden. It also serves as the PageInfo that supplies a
 * fixed page name and spm for stats.
 */
package com.alrivik.feature.aichat.crop

import android.content.Context
import android.widget.FrameLayout
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import app.camera.contract.PageInfo

class AICameraCropWindow(context: Context, bizContext: CropContext) : AbsWindow(context), PageInfo {

    private val cropView: FrameLayout = AICameraCropView(context, bizContext)

    init {
        setWindowGroup("camera")
        setEnableSwipeGesture(false)
        setStatusBarShow(false)
        setWindowStatusBarMode(1)
        addLayer(cropView)
    }

    fun setViewModel(viewModel: AICameraCropViewModel) {
        (cropView as? AICameraCropView)?.bindViewModel(viewModel)
    }

    override fun getPageName(): String {
        return "page_chat_camera"
    }

    public override fun getSpm(): String {
        return "a2s0k.quark_chat_camera"
    }
}
