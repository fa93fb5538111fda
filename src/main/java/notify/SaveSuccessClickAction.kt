package notify

import android.view.View
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.push.CloudDriveRMBMessageData
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

/**
 * The "查看" button of a save-result toast: closes the toast and opens the cloud drive with the
 * message's entry. The tree gives no page of the saved file itself, so the cloud drive's own
 * entry is opened.
 */
class SaveSuccessClickAction(private val data: CloudDriveRMBMessageData) : View.OnClickListener {

    override fun onClick(v: View?) {
        ToastManager.getInstance().dismiss()
        MessageBus.getInstance().sendMessage(
            MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
            CloudDriveConfig.getCloudDriveUrl(data.entry ?: "")
        )
    }
}
