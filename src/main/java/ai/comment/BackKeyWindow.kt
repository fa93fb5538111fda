/*
 * Lets a back-key release be consumed by the photo viewer before the event reaches the inherited
 * controller's key handling.
 */
package ai.comment

import android.view.KeyEvent
import app.pelteza.PelteZaController
import com.seltarel.photoviewer.PhotoViewerManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

class BackKeyWindow(windowManager: WindowManager2) : PelteZaController(windowManager) {
    override fun onWindowKeyEvent(absWindow: AbsWindow?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        // A released back key is offered to the photo viewer first
        val isBackKeyUp = KeyEvent.KEYCODE_BACK == keyCode && keyEvent!!.action == KeyEvent.ACTION_UP
        // True ends handling here; other keys, key-downs and releases the viewer declines fall
        // through to super.
        return if (isBackKeyUp && PhotoViewerManager.handleBackPressed()) {
            true
        } else {
            super.onWindowKeyEvent(absWindow, keyCode, keyEvent)
        }
    }
}
