/*
 * A full-screen preview window for generated videos that puts a ZaoDianVideoPreviewView into the
 * shared MivoViaPreviewBaseWindow. It reports its page name and handles the back key. The view
 * model stored by the base class is cast back to ZaoDianVideoPreviewViewModel wherever its own
 * members are needed.
 */
package com.alrivik.feature.mivovia.preview

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.View
import com.alrivik.feature.mivovia.MivoViaPreviewBaseWindow
import com.alrivik.feature.mivovia.view.MivoViaPreviewBaseView
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import video.stats.SpmTracker

@SuppressLint("ViewConstructor")
class ZaoDianVideoPreviewWindow(
    context: Context,
    windowManager: WindowManager2,
    viewModel: ZaoDianVideoPreviewViewModel
) : MivoViaPreviewBaseWindow<MivoViaPreviewBaseView<*>, ZaoDianVideoPreviewViewModel>(context, windowManager, viewModel) {

    override fun createContainerView(): MivoViaPreviewBaseView<*> {
        return ZaoDianVideoPreviewView(
            context,
            windowManager,
            viewModel as ZaoDianVideoPreviewViewModel
        )
    }

    /**
     * Does nothing when the container view has not been created.
     */
    fun clearContainerState() {
        val containerView = containerView as ZaoDianVideoPreviewView?
        containerView?.refreshPublishVisibility()
    }

    override fun getPageName(): String {
        return "page_ai_video_player"
    }

    /**
     * Only the release of the back key is handled; any other key or action returns false so that
     * default handling applies.
     */
    override fun onWindowKeyEvent(target: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val containerView = containerView as ZaoDianVideoPreviewView?
            // A visible "more" popup is closed first instead of leaving the window
            if (containerView?.morePopViewWrapper?.visibility == View.VISIBLE) {
                (this.containerView as ZaoDianVideoPreviewView?)?.morePopViewWrapper?.visibility = View.GONE
                return true
            }
            // On exit, the order is: record the exit with the current displayUrl, pop this window,
            // then broadcast MSG_AI_VIDEO_PREVIEW_POP with this window as the payload.
            SpmTracker.trackExit((viewModel as ZaoDianVideoPreviewViewModel).displayUrl)
            windowManager.popWindow(true)
            MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_VIDEO_PREVIEW_POP, 0, 0, this)
            return true
        }
        return false
    }
}
