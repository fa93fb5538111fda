/*
 * Queries the task endpoint for a finished delete task and posts a FILE_DELETE message through the
 * inherited postItem when the reply reports deleted files. reportDeleted signs the task query URL,
 * adds the task id, attaches the account headers and parses the JSON reply. An item is stored only
 * when code is 0, a data object is present and affected_file_num is above 0. Any exception along
 * the way is caught, and nothing is posted.
 */
package app.clouddrive.urls

import android.text.TextUtils
import app.cloud.session.CloudDriveTaskCenter
import app.messagecenter.MessageCenterItem
import util.FileNameResolver
import url.UrlUtils as UrlBuilder
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import org.json.JSONObject

class FileDeleteScene(sceneType: SceneType) : ActionScene(sceneType) {

    companion object {
        val instance: FileDeleteScene = FileDeleteScene(SceneType.FILE_DELETE)

        private val actionLabel: String by lazy {
            "https://cdrive.example/actionCenter/jump?target=recycle"
        }

        fun reportDeleted(taskId: String) {
            try {
                val configHelper = CloudDriveHelper.signUrl(CloudDriveConfig.getTaskQueryUrl())
                val urlBuilder = UrlBuilder.addParam(
                    configHelper,
                    "task_id",
                    taskId
                )
                val requestBuilder = Http.get(urlBuilder)
                requestBuilder.contentType("application/json")
                val accountManager = AccountManager.getInstance()
                requestBuilder.addHeader(
                    "X-U-KPS-WG",
                    accountManager.getKpsWg()
                )
                requestBuilder.addHeader("X-U-Content-Encoding", "wg")
                // The same timestamp string goes into X-U-VCODE and into createSignWithTime, so
                // the signature is made from exactly the value sent in the header.
                val vcode = System.currentTimeMillis().toString()
                requestBuilder.addHeader("X-U-VCODE", vcode)
                requestBuilder.addHeader(
                    "X-U-SIGN-WG",
                    accountManager.createSignWithTime(vcode)
                )

                val call = requestBuilder.execute()
                val responseStr = CloudDriveHelper.readResponseBody(call)
                if (!TextUtils.isEmpty(responseStr)) {
                    val rootObject = JSONObject(responseStr)
                    // A missing code reads as -1, so a reply without one is handled like any
                    // non-zero code and nothing is posted.
                    if (rootObject.optInt(
                            "code", -1
                        ) == 0
                    ) {
                        val dataObject = rootObject.optJSONObject("data")
                        if (dataObject == null) {
                        } else {
                            val affectedFileNum = dataObject.optInt("affected_file_num", 0)
                            val affectedFileSize = dataObject.optLong("affected_file_size", 0L)

                            // A missing affected_file_num defaults to 0, which posts nothing. For
                            // example, code 0 with affected_file_num 4 and affected_file_size 2048
                            // gives the title "4项文件已删除" and extra data with file_num 4 and
                            // file_size 2048.
                            if (affectedFileNum > 0) {
                                val sizeText =
                                    FileNameResolver.formatFileSize(affectedFileSize)
                                
                                // Status is 1 here and no dataStartAt is given, unlike the
                                // download summary item.
                                val item = MessageCenterItem(
                                    sessionId = CloudDriveTaskCenter.getDriveKey(),
                                    sceneType = SceneType.FILE_DELETE.code,
                                    priority = SceneType.FILE_DELETE.priority,
                                    title = affectedFileNum.toString(
                                    ) + "项文件已删除",
                                    subtitle = "释放" + sizeText + "空间",
                                    buttonText = "去查看",
                                    actionType = "link",
                                    actionUrl = actionLabel,
                                    extraData = JSONObject().apply {
                                        put("task_id", taskId)
                                        put("file_num", affectedFileNum)
                                        put("file_size", affectedFileSize)
                                    }.toString(),
                                    status = 1
                                )

                                // postItem in ActionScene inserts the item on a posted task and,
                                // only on a true result, queues the unconsumed-message report.
                                instance.postItem(item)
                            }
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }
}
