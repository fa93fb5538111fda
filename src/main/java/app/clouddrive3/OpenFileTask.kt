package app.clouddrive3

import app.crypto.StringCrypto
import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

class OpenFileTask(
    private val fid: String,
    private val fallback: (() -> Unit)?,
    private val extraParams: Map<String, Any?>
) : Runnable {
    override fun run() {
        try {
            val httpRequest = Http.get(StringCrypto.build(CloudDriveConfig.baseUrl(), "", fid))
            httpRequest.contentType("application/json")
            CloudDriveHelper.addAuthHeaders(httpRequest, System.currentTimeMillis().toString())
            val rawJson = CloudDriveHelper.readResponseBody(httpRequest.execute())
            if (rawJson.isNullOrEmpty()) {
                ULog.e("CloudDriveRouter", "openCloudFileByFid: empty response for fid=$fid")
                fallback?.let { ThreadManager.post(2) { it() } }
                return
            }
            val jsonObj = JSONObject(rawJson)
            val code = jsonObj.optInt("code", -1)
            if (code != 0) {
                ULog.e("CloudDriveRouter", "openCloudFileByFid: error code=$code$fid")
                fallback?.let { ThreadManager.post(2) { it() } }
                return
            }
            val data = jsonObj.optJSONObject("data")
            if (data == null) {
                ULog.e("CloudDriveRouter", "openCloudFileByFid: data is null for fid=$fid")
                fallback?.let { ThreadManager.post(2) { it() } }
                return
            }

            val fileModel = try {
                JsonCodec.json().decodeFromString(FileModel.serializer(), data.toString())
            } catch (t: Throwable) {
                ULog.e("CloudDriveRouter", "openCloudFileByFid: decode FileModel failed for fid=$fid, err=${t.message}")
                fallback?.let { ThreadManager.post(2) { it() } }
                return
            }

            ULog.i("CloudDriveRouter", "openCloudFileByFid: file found, fid=$fid, fileName=${fileModel.fileName}")
            ThreadManager.post(2) {
                CloudDriveNavigator.openFileView(fileModel, extraParams)
            }
        } catch (e: Exception) {
            ULog.e("CloudDriveRouter", "openCloudFileByFid error: ${e.message}")
            fallback?.let { ThreadManager.post(2) { it() } }
        }
    }
}
