package notify

import com.alrivik.feature.clouddrive.message.CloudDriveMessageCenter
import org.json.JSONObject

/**
 * A file saved to the cloud drive by a picture save (parse modes 374–376) is ready: the drive's
 * save listeners are told its [fid] as a sync result, the same way the server's sync saves reach
 * them. Runs off the main thread; an empty fid tells nobody.
 */
class DeviceNameInfo(private val fid: String?) : Runnable {

    override fun run() {
        if (fid.isNullOrEmpty()) return
        val message = JSONObject()
        message.put("fid", fid)
        message.put("status", 2)
        CloudDriveMessageCenter.getInstance().dispatchOfflineSyncMessage(message.toString())
    }
}
