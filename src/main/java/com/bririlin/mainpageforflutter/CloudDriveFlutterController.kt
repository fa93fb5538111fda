package com.bririlin.mainpageforflutter

import android.os.Message
import com.alrivik.ui.base.controller.AbstractController
import messageids.CloudDriveMsgIds

/**
 * Shows the cloud drive's Flutter home (MSG_SHOW_FLUTTER_HOME, registered by the cloud drive's
 * controller register): a new CloudDriverFlutterWindow is pushed and its page loaded.
 */
class CloudDriveFlutterController : AbstractController() {

    override fun onMessage(what: Int, msg: Message?) {
        if (what == CloudDriveMsgIds.MSG_SHOW_FLUTTER_HOME) {
            val window = CloudDriverFlutterWindow(context)
            windowManager.pushWindow(window, true)
            window.loadCloudDrivePage()
        }
    }
}
