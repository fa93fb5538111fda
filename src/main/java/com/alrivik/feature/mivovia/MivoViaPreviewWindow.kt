/*
 * Provides the concrete preview window for the AI video player page. It binds a MivoViaPreviewView
 * to the shared view model and turns the back key into either closing an overlay or leaving the
 * page.
 */
package com.alrivik.feature.mivovia

import android.content.Context
import android.view.KeyEvent
import android.view.View
import com.alrivik.feature.mivovia.player.MivoViaPreviewViewModel
import com.alrivik.feature.mivovia.view.MivoViaPreviewView
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.msg.MessageDef
import messagebus.MessageBus
import video.stats.SpmTracker

class MivoViaPreviewWindow(
    context: Context,
    windowManager: WindowManager2,
    viewModel: MivoViaPreviewViewModel
) : MivoViaPreviewBaseWindow<MivoViaPreviewView, MivoViaPreviewViewModel>(
    context,
    windowManager,
    viewModel
) {


    /**
     * Each call builds a fresh view that shares this window's window manager and view model.
     */
    override fun createContainerView(): MivoViaPreviewView {
        return MivoViaPreviewView(context, windowManager, viewModel)
    }

    override fun getPageName(): String {
        return "page_ai_video_player"
    }

    /**
     * Acts only when the back key is released. If the more-pop overlay is visible, it is hidden
     * and the window stays open. Otherwise the back click is tracked, the window is popped and a
     * pop message carrying this window is posted. Every other key event returns false so it
     * propagates.
     */
    override fun onWindowKeyEvent(window: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (containerView?.morePopViewWrapper?.visibility == View.VISIBLE) {
                containerView?.morePopViewWrapper?.setVisibility(View.GONE)
                return true
            }
            SpmTracker.trackBackClick(viewModel.getStatParams())

            this.windowManager.popWindow(true)
            MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_VIDEO_PREVIEW_POP, 0, 0, this)
            return true
        } else {
            return false
        }
    }

}
