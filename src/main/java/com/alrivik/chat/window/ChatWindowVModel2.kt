/*
 * Lifecycle object for a chat window that creates the ChatViewVModel, passes key and window-state
 * events to it, and reports how long the chat page stays shown. Timing starts in onActivate, and
 * again when the window becomes visible while it is still active. The time is reported and reset
 * on deactivate, on hide and on destroy. A zero startTimeMillis means no interval is running, so
 * each interval is reported at most once even when several triggers follow each other.
 */
package com.alrivik.chat.window

import android.app.Activity
import android.view.KeyEvent
import com.alrivik.chat.ChatWindowContext
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.lifecycle3.BaseLifeCycle
import app.chat.stats.ChatPageReporter

class ChatWindowVModel2(context: ChatWindowContext, activity: Activity, windowManager: WindowManager2, private val windowControl: WindowControl) : BaseLifeCycle(windowManager) {
    private val chatContext: ChatWindowContext = context

    /**
     * Built once at construction and returned by getChatViewVModel, so every caller shares this
     * same instance.
     */
    private val chatViewVModel: ChatViewVModel = ChatViewVModel(context, activity, windowControl, this.pelteZaOwner)

    // 对话页面停留时长上报
    private var resumed = false
    private var startTimeMillis: Long = 0

    fun getChatViewVModel(): ChatViewVModel {
        return chatViewVModel
    }

    fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            // Timing restarts only while active; a window shown while deactivated waits for
            // onActivate to start the clock.
            if (resumed) {
                startTimeMillis = System.currentTimeMillis()
            }
        } else {
            reportStayDuration()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        reportStayDuration()
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        // The view model handles each key first; if it does not, only back key-up is consumed and
        // exits the window, while back key-down returns false.
        if (chatViewVModel.onWindowKeyEvent(keyCode, event)){
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false)
            return true
        }
        return false
    }

    override fun onWindowStateChange(window: AbsWindow?, windowState: Byte) {
        super.onWindowStateChange(window, windowState)
        chatContext.logTrace.i(TAG, "onWindowStateChange: $window, $windowState")
        chatViewVModel.onWindowStateChanged(window, windowState)
    }

    override fun onActivate() {
        resumed = true
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onDeactivate() {
        resumed = false
        reportStayDuration()
    }

    private fun reportStayDuration() {
        // Example: start 1000 and end 4500 report 3500 ms; zeroing afterwards makes onDeactivate
        // followed by onDestroy report only once.
        if (startTimeMillis > 0) {
            val endTime = System.currentTimeMillis()
            val duration = endTime - startTimeMillis
            ChatPageReporter.reportStayTime(chatContext, duration)
            startTimeMillis = 0
        }
    }

    companion object {
        private const val TAG = "ChatWindowVModel"
    }
}
