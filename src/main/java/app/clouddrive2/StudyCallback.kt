package app.clouddrive2

import android.webkit.ValueCallback
import messagecode.MessageCodes
import messaging.MessageBus

/**
 * The answer to the media access request of the cloud drive's scan entry: once access is given,
 * the scan home opens.
 */
class StudyCallback : ValueCallback<Boolean> {
    override fun onReceiveValue(granted: Boolean?) {
        if (granted == true) {
            MessageBus.getInstance().sendMessage(MessageCodes.OPEN_SCAN_HOME)
        }
    }
}
