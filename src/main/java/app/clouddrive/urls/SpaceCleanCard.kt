/*
 * Builds a message-center card that invites the user to free up space. It posts a signed,
 * authenticated clean-guide request for the cloud_file_list scene to the album API host. When the
 * response reports files to clean, the card shows their count and formatted total size and links
 * to the clean widget. Any exception during the request or parsing results in no card.
 */
package app.clouddrive.urls

import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import app.cloud.session.CloudDriveTaskCenter
import util.FileNameResolver
import app.messagecenter.MessageCenterItem
import org.json.JSONObject

class SpaceCleanCard(type: SceneType) : MessageScene(type) {
    companion object {
        @JvmField
        val INSTANCE = SpaceCleanCard(SceneType.SPACE_CLEAN)
        private val lazyLink by lazy {
            "https://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/cloudalbum/cleanWidget"
        }
    }

    override fun buildItem(): MessageCenterItem? {
        return try {
            fetchCleanGuide()
        } catch (e: Exception) {
            null
        }
    }

    private fun fetchCleanGuide(): MessageCenterItem? {
        val url = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().albumApiHost + "/api/v2/clean/guide?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi")
        val body = JSONObject().apply { put("data", JSONObject().apply { put("scene", "cloud_file_list") }) }
        val ts = System.currentTimeMillis().toString()
        val req = Http.post(url, body.toString().toByteArray(Charsets.UTF_8))
        req.contentType("application/json")
        req.connectTimeout(2000)
        req.readTimeout(2000)
        CloudDriveHelper.addAuthHeaders(req, ts)

        val resp = req.execute()
        val text = CloudDriveHelper.readResponseBody(resp)
        if (text.isNullOrEmpty()) return null
        val json = JSONObject(text)
        // Success here is the code 2000000, not 0. A missing code reads as -1 and gives no card,
        // as does a missing data object or a file_count of zero or less.
        if (json.optInt("code", -1) != 2000000) return null
        val data = json.optJSONObject("data") ?: return null
        val fileCount = data.optInt("file_count", 0)
        if (fileCount <= 0) return null

        val fileSize = data.optLong("file_size", 0)
        val formattedSize = FileNameResolver.formatFileSize(fileSize)
        // The drive key is not checked for emptiness here and is used as the sessionId exactly as
        // returned.
        val driveKey = CloudDriveTaskCenter.getDriveKey()
        val sceneCode = SceneType.SPACE_CLEAN.code
        val priority = SceneType.SPACE_CLEAN.priority
        // extraData records the count, the raw byte size and the server's type string, which is
        // empty when type is absent.
        val sceneInfo = JSONObject().apply {
            put("file_count", fileCount)
            put("file_size", fileSize)
            put("type", data.optString("type", ""))
        }.toString()

        return MessageCenterItem(
            sessionId = driveKey,
            sceneType = sceneCode,
            priority = priority,
            title = "${fileCount}项文件待清理",
            subtitle = "可释放${formattedSize}空间",
            buttonText = "去清理",
            actionType = "link",
            actionUrl = lazyLink,
            extraData = sceneInfo,
            status = 0,
        )
    }
}
