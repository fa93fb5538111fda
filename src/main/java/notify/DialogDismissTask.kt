package notify

import android.view.View
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

/**
 * The "查看任务" button of the cloud decompress failure toast: closes the toast and opens the cloud
 * drive. The tree gives no page of the task list, so the cloud drive's own entry is opened.
 */
class DialogDismissTask : View.OnClickListener {

    override fun onClick(v: View?) {
        ToastManager.getInstance().dismiss()
        MessageBus.getInstance().sendMessage(
            MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, CloudDriveConfig.getCloudDriveUrl("")
        )
    }
}
