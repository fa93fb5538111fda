/*
 * A Runnable that, when run, builds a "decompression succeeded" message-center item for one file
 * and posts it through DecompressCompleteMessage.instance. The resolved file name becomes the
 * subtitle, and the action URL opens the cloud-drive file list at fileId. Any exception thrown
 * during the run is swallowed.
 */
package app.clouddrive.urls

import app.cloud.session.CloudDriveTaskCenter
import app.messagecenter.MessageCenterItem
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import java.net.URLEncoder
import util.resolveFileName
import org.json.JSONObject

/**
 * 解压缩 完成消息
 */
class DecompressNotifier(@JvmField val fileId: String, @JvmField val taskId: String) :
    Runnable {

    override fun run() {
        try {
            val fileName = resolveFileName(fileId)
            val qkParamsJson = JSONObject().apply {
                put("statParams", JSONObject())
                put("flutter_view_mode", JSONObject().apply {
                    put("immerse", true)
                })
                put("params", JSONObject().apply {
                    put("fid", fileId)
                    put("crumbPopPage", 1)
                    put("canBackHome", true)
                    put("module", "/clouddrive/files")
                })
            }
            // The nested JSON is URL-encoded as UTF-8 so that it travels as the single qk_params
            // query value.
            val cardUrl = "https://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + URLEncoder.encode(qkParamsJson.toString(), "UTF-8")
            val item = MessageCenterItem(
                CloudDriveTaskCenter.getDriveKey(),
                sceneType = SceneType.DECOMPRESS_COMPLETE.code,
                priority = SceneType.DECOMPRESS_COMPLETE.priority,
                title = "解压成功",
                subtitle = fileName,
                buttonText = "去查看",
                actionType = "link",
                actionUrl = cardUrl,
                extraData = JSONObject().apply {
                    // The fid and task_id are carried in extraData next to the visible fields.
                    put("fid", fileId)
                    put("task_id", taskId)
                }.toString(),
                status = 1
            )

            DecompressCompleteMessage.instance.postItem(item)
        } catch (ignore: Exception) {}
    }


}
